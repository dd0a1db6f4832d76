// Stand-in for the Facebook Audience Network SDK: a native ad (the app draws its own view for it).
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends Ad {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }
}
