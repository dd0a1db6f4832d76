// Stand-in for the Facebook Audience Network SDK: load callbacks of an ad.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);
}
