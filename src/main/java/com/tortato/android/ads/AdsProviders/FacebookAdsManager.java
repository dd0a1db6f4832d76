/*
 * Loads Audience Network ads by placement id. loadInterstitialAd starts a load on a new
 * InterstitialAd that this class does not keep. LoadNativeAd registers its listener before calling
 * loadAd. On success it puts the base class's placeholder view into the container and calls
 * onAdLoaded.
 */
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
 * Facebook Audience Network ads: the splash loads an interstitial, and screens load native ads.
 */
public class FacebookAdsManager extends AdsManager {
    public FacebookAdsManager(Context context) {
        super(context);
    }

    public void loadInterstitialAd(Context context, String id) {
        new InterstitialAd(context, id).loadAd();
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
                // The error's message text is what the listener receives.
                listener.onLoadError(error.getErrorMessage());
            }
        });
        nativeAd.loadAd();
    }
}
