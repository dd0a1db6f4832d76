// Stand-in for the Appnext SDK: a full-screen ad; a shown ad opens and is closed right after, once.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.Ad;
import com.appnext.core.callbacks.OnAdClosed;

public class Interstitial extends Ad {
    private OnAdClosed onAdClosed;

    public Interstitial(Context context, String placementId) {
        super(context, placementId);
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onAdClosed = callback;
    }

    public void showAd() {
        if (!loaded) return;
        loaded = false;
        handler.post(() -> {
            if (onAdClosed != null) onAdClosed.onAdClosed();
        });
    }
}
