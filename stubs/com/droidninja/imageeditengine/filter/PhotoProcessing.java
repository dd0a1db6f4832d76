// Stand-in for the image edit engine's PhotoProcessing: rotation and the named colour filters.
package com.droidninja.imageeditengine.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public class PhotoProcessing {

    /** Turns clockwise by degrees; 90 and 270 swap width and height. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** The named colour filter applied to a copy; rotation entries and unknown names return the bitmap as it is. */
    static Bitmap filter(Bitmap bitmap, String name) {
        ColorMatrix cm = new ColorMatrix();
        switch (name) {
            case "Mono":
                cm.setSaturation(0);
                break;
            case "Sepia":
                cm.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1f, 0.9f, 0.7f, 1f);
                cm.postConcat(tint);
                break;
            case "Vivid":
                cm.setSaturation(1.8f);
                break;
            case "Invert":
                cm.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            default:
                return bitmap;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
