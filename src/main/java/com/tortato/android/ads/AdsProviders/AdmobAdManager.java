/*
 * Loads Google Mobile Ads interstitial and native ads for a given ad unit id. loadInterstitialAd
 * starts a request and stores the new ad in a static field straight away, before it has finished
 * loading, replacing any earlier ad. getInterstitialAd returns that shared ad from any instance.
 * LoadNativeAd shows the base class's placeholder view in the container once an ad arrives and
 * then tells the listener.
 */
package com.tortato.android.ads.AdsProviders;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.tortato.android.ads.Events.AdEventListener;

/**
 * Admob ads. Every screen builds its own manager, so the interstitial loaded by one is held
 * statically for the next.
 */
public class AdmobAdManager extends AdsManager {
    private static InterstitialAd interstitialAd;

    public AdmobAdManager(Context context) {
        super(context);
    }

    public void loadInterstitialAd(Context context, String id) {
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(id);
        ad.loadAd(new AdRequest.Builder().build());
        // The ad is stored while still loading, so a caller of getInterstitialAd should check that
        // it has loaded before showing it.
        interstitialAd = ad;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void LoadNativeAd(Context context, String id, final FrameLayout container, boolean flag, final AdEventListener listener) {
        new AdLoader.Builder(context, id).forUnifiedNativeAd(nativeAd -> {
            showNativeAd(container);
            listener.onAdLoaded();
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // The numeric error code is passed as text because AdEventListener takes a String.
                listener.onLoadError(String.valueOf(error.getCode()));
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
}
