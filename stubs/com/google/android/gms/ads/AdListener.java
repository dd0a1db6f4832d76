// Stand-in for the Google Mobile Ads SDK: ad life-cycle callbacks; the error-object form hands on
// to the older error-code form.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }
}
