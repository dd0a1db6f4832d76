package com.tortato.android.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.scanlibrary.PolygonView;
import com.scanlibrary.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Rules of the scan library stand-in: corner detection, straightening, colour modes, valid shapes. */
@RunWith(RobolectricTestRunner.class)
public class ScanPixelTest {

    /** A white quadrilateral page on a dark desk; corners TL, TR, BL, BR. */
    public static Bitmap page(int w, int h, float[] c) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.rgb(40, 50, 60));
        Path p = new Path();
        p.moveTo(c[0], c[1]);
        p.lineTo(c[2], c[3]);
        p.lineTo(c[6], c[7]);
        p.lineTo(c[4], c[5]);
        p.close();
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPath(p, paint);
        return b;
    }

    @Test
    public void cornersOfADrawnPageAreFoundInOrder() {
        float[] c = {120, 60, 520, 90, 80, 700, 560, 660};
        float[] p = ScanActivity.getInstance().getPoints(page(640, 800, c));
        for (int k = 0; k < 4; k++) {
            assertEquals("x" + k, c[2 * k], p[k], 8);
            assertEquals("y" + k, c[2 * k + 1], p[k + 4], 8);
        }
        // A plain picture has no page: all zeros, which the screens replace by the outline.
        Bitmap plain = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.GRAY);
        assertTrue(Arrays.equals(new float[8], ScanActivity.getInstance().getPoints(plain)));
    }

    @Test
    public void tiltedPageIsStraightenedAndModesChangePixels() {
        float[] c = {120, 60, 520, 90, 80, 700, 560, 660};
        Bitmap out = ScanActivity.getInstance().getScannedBitmap(page(640, 800, c),
                c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7]);
        assertEquals(481, out.getWidth(), 2);
        assertEquals(640, out.getHeight(), 2);
        for (int[] xy : new int[][]{{10, 10}, {out.getWidth() - 10, 10}, {10, out.getHeight() - 10}, {out.getWidth() / 2, out.getHeight() / 2}}) {
            assertEquals(Color.WHITE, out.getPixel(xy[0], xy[1]));
        }
        Bitmap color = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        color.setPixel(0, 0, Color.rgb(200, 60, 60));
        color.setPixel(1, 0, Color.rgb(40, 40, 120));
        int g = ScanActivity.getInstance().getGrayBitmap(color).getPixel(0, 0);
        assertTrue(Color.red(g) == Color.green(g) && Color.green(g) == Color.blue(g));
        Bitmap bw = ScanActivity.getInstance().getBWBitmap(color);
        assertEquals(Color.WHITE, bw.getPixel(0, 0));
        assertEquals(Color.BLACK, bw.getPixel(1, 0));
        int m = ScanActivity.getInstance().getMagicColorBitmap(color).getPixel(0, 0);
        assertTrue(Color.red(m) > 200 && Color.green(m) < 60);
    }

    @Test
    public void onlyAConvexShapeInCornerOrderIsValid() {
        PolygonView view = new PolygonView(RuntimeEnvironment.getApplication());
        assertTrue(view.isValidShape(shape(0, 0, 100, 0, 0, 100, 100, 100)));
        assertTrue(view.isValidShape(shape(10, 0, 90, 20, 0, 100, 100, 80)));
        assertFalse("crossed", view.isValidShape(shape(100, 0, 0, 0, 0, 100, 100, 100)));
        assertFalse("dented", view.isValidShape(shape(0, 0, 100, 0, 0, 100, 30, 30)));
        assertFalse("flat", view.isValidShape(shape(0, 0, 50, 0, 100, 0, 150, 0)));
        Map<Integer, PointF> three = shape(0, 0, 100, 0, 0, 100, 100, 100);
        three.remove(3);
        assertFalse("three", view.isValidShape(three));
        Map<Integer, PointF> ordered = view.getOrderedPoints(Arrays.asList(new PointF(95, 90),
                new PointF(5, 8), new PointF(3, 97), new PointF(99, 2)));
        assertEquals(shape(5, 8, 99, 2, 3, 97, 95, 90), ordered);
    }

    static Map<Integer, PointF> shape(float... xy) {
        Map<Integer, PointF> m = new HashMap<>();
        for (int i = 0; i < 4; i++) m.put(i, new PointF(xy[2 * i], xy[2 * i + 1]));
        return m;
    }
}
