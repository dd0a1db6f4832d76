package com.tortato.android.ads.models;

/**
 * Facebook ids, read with Gson from the remote config's "Facebook" JSON.
 */
public class FacebookAd {
    private String interstitial_id;
    private String native_id;

    public String getInterstitial_id() {
        return interstitial_id;
    }

    public String getNative_id() {
        return native_id;
    }
}
