// Stand-in for the Google Mobile Ads SDK: there is no ad network to start, so initialization only
// keeps the application id it was given.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
