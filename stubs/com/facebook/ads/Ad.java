// Stand-in for the Facebook Audience Network SDK: an ad for a placement; it loads on the main
// looper when the placement id is non-empty and reports an error otherwise.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class Ad {
    private final String placementId;
    private AdListener adListener;

    protected Ad(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) return;
            if (!TextUtils.isEmpty(placementId)) adListener.onAdLoaded(this);
            else adListener.onError(this, new AdError("No fill"));
        });
    }
}
