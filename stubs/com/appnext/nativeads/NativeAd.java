// Stand-in for the Appnext SDK: a native ad (the app draws its own view for it).
package com.appnext.nativeads;

import android.content.Context;

import com.appnext.core.Ad;

public class NativeAd extends Ad {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }
}
