/*
 * Loads Appnext interstitial and native ads by placement id. An interstitial is created, asked to
 * load, and kept in a static field shared by every instance, replacing the previous one. When a
 * native ad loads, the base class's placeholder view is put in the container and the listener is
 * told.
 */
package com.tortato.android.ads.AdsProviders;

import android.content.Context;
import android.widget.FrameLayout;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.nativeads.NativeAd;
import com.tortato.android.ads.Events.AdEventListener;

/**
 * Appnext ads. Every screen builds its own manager, so the interstitial loaded by one is held
 * statically for the next.
 */
public class AppNextAdsManager extends AdsManager {
    private static Interstitial interstitialAd;

    public AppNextAdsManager(Context context) {
        super(context);
    }

    public void loadInterstitialAd(Context context, String id) {
        Interstitial ad = new Interstitial(context, id);
        ad.loadAd();
        interstitialAd = ad;
    }

    public Interstitial getInterstitialAd() {
        return interstitialAd;
    }

    public void LoadNativeAd(Context context, String id, final FrameLayout container, boolean flag, final AdEventListener listener) {
        NativeAd nativeAd = new NativeAd(context, id);
        nativeAd.setOnAdLoadedCallback((bannerId, creativeType) -> {
            showNativeAd(container);
            listener.onAdLoaded();
        });
        // The error callback's String goes to onLoadError unchanged.
        nativeAd.setOnAdErrorCallback(listener::onLoadError);
        nativeAd.loadAd();
    }
}
