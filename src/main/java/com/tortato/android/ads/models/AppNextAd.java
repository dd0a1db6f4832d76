package com.tortato.android.ads.models;

/**
 * Appnext ids, read with Gson from the remote config's "Appnext" JSON.
 */
public class AppNextAd {
    private String interstitial_id;
    private String native_id;

    public String getInterstitial_id() {
        return interstitial_id;
    }

    public String getNative_id() {
        return native_id;
    }
}
