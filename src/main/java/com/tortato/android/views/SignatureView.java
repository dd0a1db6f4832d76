/*
 * Records finger strokes into one Path and draws it with a round-ended black stroke 4 dp wide.
 * onTouchEvent builds the path and marks the pad as drawn, and clearSignature empties both.
 * getImage renders the current path onto a bitmap cropped to the path's own bounds, so its size
 * depends on where the user signed.
 */
package com.tortato.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pad on which the user signs with a finger.
 */
public class SignatureView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean drawn;

    public SignatureView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width in pixels: 4 dp, so 12 px at density 3; getImage also uses it as its
        // padding.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public boolean isDrawn() {
        return drawn;
    }

    /**
     * The strokes on a transparent bitmap cut to their bounds plus the stroke width.
     */
    public Bitmap getImage() {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        float pad = paint.getStrokeWidth();
        // The negative inset grows the rectangle by the stroke width on every side so the stroke's
        // outer half is not cut off; bounds 10..110 by 20..60 with a pad of 8 give a 116 x 56
        // bitmap, and the translate below moves the point (2, 12) to the bitmap's origin.
        bounds.inset(-pad, -pad);
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(bounds.width()), (int) Math.ceil(bounds.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-bounds.left, -bounds.top);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    public void clearSignature() {
        path.reset();
        drawn = false;
        invalidate();
    }

    public void setSignColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                // Returning true on the down event is what makes the view receive the following
                // move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A move event carries the samples batched since the previous one; adding them
                // keeps fast strokes from becoming straight chords.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                // An up right after a down also adds a zero-length segment, which the round cap
                // draws as a dot, so a single tap counts as drawn.
                drawn = true;
                invalidate();
                return true;
        }
        return false;
    }
}
