/*
 * Converts dp to pixels, for example 10 dp at density 2 gives 20.
 */
package com.tortato.android.utils;

import android.content.Context;

public class PhotoUtil {

    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
