// Stand-in for the Google Mobile Ads SDK: there is no ad network to connect to, so starting the SDK
// has nothing to do.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
