// Stand-in for the scan library's native scanner: page corner detection, perspective cut-out and
// colour modes, done on the bitmap's pixels with android.graphics.
package com.scanlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A plain singleton whose methods run in Java on android.graphics. The library's ScanActivity is
 * an Activity whose methods of these names are native and backed by OpenCV.
 */
public class ScanActivity {
    private static final ScanActivity INSTANCE = new ScanActivity();
    private static final int SAMPLE = 256;

    public static ScanActivity getInstance() {
        return INSTANCE;
    }

    /**
     * Corners of the largest region that differs from the image border (Otsu threshold on a
     * downscaled gray copy), as x1..x4 then y1..y4 in the order top-left, top-right, bottom-left,
     * bottom-right. All zeros when no page-like region is found.
     */
    public float[] getPoints(Bitmap bitmap) {
        float[] out = new float[8];
        // Detection runs on a copy at most 256 pixels on its longer side. For a 2048-pixel-wide
        // image, s is 1/8, so each returned corner lies on an 8-pixel grid, with the +0.5 placing
        // it at a cell centre. The library's native code finds the page by contour detection
        // instead.
        float s = Math.min(1f, (float) SAMPLE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int w = Math.max(1, Math.round(bitmap.getWidth() * s));
        int h = Math.max(1, Math.round(bitmap.getHeight() * s));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int[] gray = new int[w * h];
        int[] hist = new int[256];
        for (int i = 0; i < px.length; i++) {
            gray[i] = luma(px[i]);
            hist[gray[i]]++;
        }
        int t = otsu(hist, px.length);
        boolean[] fg = new boolean[w * h];
        int borderBright = 0, border = 0;
        for (int i = 0; i < px.length; i++) {
            int x = i % w, y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                border++;
                if (gray[i] > t) borderBright++;
            }
        }
        boolean pageBright = borderBright * 2 < border;
        for (int i = 0; i < px.length; i++) fg[i] = (gray[i] > t) == pageBright;
        // Largest 4-connected foreground region.
        int[] label = new int[w * h];
        int[] queue = new int[w * h];
        int best = 0, bestLabel = 0, next = 0;
        for (int i = 0; i < px.length; i++) {
            if (!fg[i] || label[i] != 0) continue;
            next++;
            int head = 0, tail = 0;
            queue[tail++] = i;
            label[i] = next;
            while (head < tail) {
                int p = queue[head++], x = p % w, y = p / w;
                int[] nb = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int q : nb) {
                    if (q >= 0 && fg[q] && label[q] == 0) {
                        label[q] = next;
                        queue[tail++] = q;
                    }
                }
            }
            if (tail > best) {
                best = tail;
                bestLabel = next;
            }
        }
        if (best < px.length / 20) return out;
        int tl = -1, tr = -1, bl = -1, br = -1;
        for (int i = 0; i < px.length; i++) {
            if (label[i] != bestLabel) continue;
            int x = i % w, y = i / w;
            if (tl < 0 || x + y < tl % w + tl / w) tl = i;
            if (br < 0 || x + y > br % w + br / w) br = i;
            if (tr < 0 || x - y > tr % w - tr / w) tr = i;
            if (bl < 0 || x - y < bl % w - bl / w) bl = i;
        }
        int[] c = {tl, tr, bl, br};
        for (int k = 0; k < 4; k++) {
            out[k] = (c[k] % w + 0.5f) / s;
            out[k + 4] = (c[k] / w + 0.5f) / s;
        }
        return out;
    }

    /**
     * Maps the quadrilateral (x1,y1) top-left, (x2,y2) top-right, (x3,y3) bottom-left, (x4,y4)
     * bottom-right onto an upright rectangle as wide and tall as its longer opposite edges.
     */
    public Bitmap getScannedBitmap(Bitmap bitmap, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        int w = Math.max(1, Math.round(Math.max(dist(x1, y1, x2, y2), dist(x3, y3, x4, y4))));
        int h = Math.max(1, Math.round(Math.max(dist(x1, y1, x3, y3), dist(x2, y2, x4, y4))));
        Matrix m = new Matrix();
        m.setPolyToPoly(new float[]{x1, y1, x2, y2, x4, y4, x3, y3}, 0,
                new float[]{0, 0, w, 0, w, h, 0, h}, 0, 4);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    public Bitmap getGrayBitmap(Bitmap bitmap) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        return draw(bitmap, cm);
    }

    /** Black and white at the Otsu threshold of the luminance. */
    public Bitmap getBWBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] hist = new int[256];
        for (int p : px) hist[luma(p)]++;
        int t = otsu(hist, px.length);
        for (int i = 0; i < px.length; i++) px[i] = luma(px[i]) > t ? 0xFFFFFFFF : 0xFF000000;
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Raises contrast by 1.6 around mid-gray and brightens slightly, keeping the colours. */
    public Bitmap getMagicColorBitmap(Bitmap bitmap) {
        float c = 1.6f, o = (1 - c) * 128 + 20;
        return draw(bitmap, new ColorMatrix(new float[]{c, 0, 0, 0, o, 0, c, 0, 0, o, 0, 0, c, 0, o, 0, 0, 0, 1, 0}));
    }

    private static Bitmap draw(Bitmap bitmap, ColorMatrix cm) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    private static int luma(int c) {
        return (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
    }

    private static int otsu(int[] hist, int total) {
        long sum = 0;
        for (int i = 0; i < 256; i++) sum += (long) i * hist[i];
        long sumB = 0;
        int wB = 0, best = 0;
        double max = -1;
        for (int t = 0; t < 256; t++) {
            wB += hist[t];
            if (wB == 0) continue;
            int wF = total - wB;
            if (wF == 0) break;
            sumB += (long) t * hist[t];
            double mB = (double) sumB / wB, mF = (double) (sum - sumB) / wF;
            double between = (double) wB * wF * (mB - mF) * (mB - mF);
            if (between > max) {
                max = between;
                best = t;
            }
        }
        return best;
    }

    private static float dist(float ax, float ay, float bx, float by) {
        return (float) Math.hypot(ax - bx, ay - by);
    }
}
