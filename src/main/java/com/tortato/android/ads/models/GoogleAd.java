package com.tortato.android.ads.models;

/**
 * Admob ids, read with Gson from the remote config's "Admob" JSON.
 */
public class GoogleAd {
    private String app_id;
    private String interstitial_id;
    private String native_id;

    public String getApp_id() {
        return app_id;
    }

    public String getInterstitial_id() {
        return interstitial_id;
    }

    public String getNative_id() {
        return native_id;
    }
}
