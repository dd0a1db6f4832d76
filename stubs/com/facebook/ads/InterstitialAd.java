// Stand-in for the Facebook Audience Network SDK: a full-screen ad (loaded only; nothing shows it).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends Ad {

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }
}
