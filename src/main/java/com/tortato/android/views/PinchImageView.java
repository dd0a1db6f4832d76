/*
 * The scale detector builds up zoom in a matrix, and onDraw applies that matrix before the
 * ImageView draws. Zoom therefore changes only the drawing, not the layout or the view's own image
 * matrix. Zoom stays between 1 and 4. Returning to 1 resets the matrix and drops any shift built
 * up from earlier focus points.
 */
package com.tortato.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms its image between 1x and 4x with two fingers, about the point between them.
 */
public class PinchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix zoomMatrix = new Matrix();
    private float zoom = 1f;
    private final ScaleGestureDetector detector;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamped to the limits: zoom 3 with a gesture factor of 2 gives 4, so the applied
                // factor is 4/3 and the image stops at the limit.
                float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * d.getScaleFactor()));
                float factor = next / zoom;
                zoom = next;
                if (zoom == 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                }
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Consumes every touch so the gesture keeps receiving events; click listeners on this view
        // therefore never fire.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}
