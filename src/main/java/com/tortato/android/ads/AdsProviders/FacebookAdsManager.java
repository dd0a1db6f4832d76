package com.tortato.android.ads.AdsProviders;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.tortato.android.ads.Events.AdEventListener;

/**
 * Facebook Audience Network ads. Every screen builds its own manager, so the interstitial loaded by
 * one is held statically for the next.
 */
public class FacebookAdsManager extends AdsManager {
    private static InterstitialAd interstitialAd;

    public FacebookAdsManager(Context context) {
        super(context);
    }

    public void loadInterstitialAd(Context context, String id) {
        InterstitialAd ad = new InterstitialAd(context, id);
        ad.loadAd();
        interstitialAd = ad;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void LoadNativeAd(Context context, String id, final FrameLayout container, boolean flag, final AdEventListener listener) {
        NativeAd nativeAd = new NativeAd(context, id);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                showNativeAd(container);
                listener.onAdLoaded();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                listener.onLoadError(error.getErrorMessage());
            }
        });
        nativeAd.loadAd();
    }
}
