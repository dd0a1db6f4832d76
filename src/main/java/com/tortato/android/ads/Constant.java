package com.tortato.android.ads;

import com.tortato.android.ads.models.AppNextAd;
import com.tortato.android.ads.models.FacebookAd;
import com.tortato.android.ads.models.GoogleAd;

/**
 * Ad unit ids of each platform, as the splash screen read them from the remote config; null until
 * then.
 */
public class Constant {
    public static GoogleAd googleAd;
    public static FacebookAd facebookAd;
    public static AppNextAd appnextAd;
}
