/*
 * Shows one bitmap at a centre and scale it keeps itself, and lets the user move it, resize it
 * with a corner handle or ask for its deletion. The first size change places and scales the
 * bitmap. bitmapRect derives the on-screen rectangle from centre and scale for both drawing and
 * hit tests. A down event picks a mode that the following move events apply, and up or cancel
 * clears it; the listener hears about delete clicks and about each grab.
 */
package com.tortato.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap placed on a page. In edit it shows a frame, a delete handle at its top-left corner and
 * a scale handle at its bottom-right corner; dragging the bitmap moves it, dragging the scale
 * handle resizes it about its centre.
 */
public class StickerView extends View {
    /**
     * Touch modes: MOVE drags the centre, SCALE changes the scale, NONE ignores moves.
     */
    private static final int NONE = 0, MOVE = 1, SCALE = 2;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    private float centerX, centerY, scale = 1f;
    private boolean placed, inEdit;
    private int mode = NONE;
    private float lastX, lastY, startDistance, startScale;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        // 12 dp in pixels, the hit radius of both handles and their drawn size; the frame stroke
        // is a sixth of it.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(handleRadius / 6);
        framePaint.setColor(Color.GRAY);
    }

    /**
     * Must be called before the view first gets a size, otherwise placed stays false and the
     * bitmap keeps centre (0, 0) and scale 1.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size centres the bitmap, no wider than half the view.
        if (!placed && bitmap != null && w > 0) {
            centerX = w / 2f;
            centerY = h / 2f;
            // A 1080 px wide view and an 800 px wide bitmap give min(1, 540 / 800) = 0.675; a 400
            // px bitmap stays at scale 1.
            scale = Math.min(1f, w / 2f / bitmap.getWidth());
            placed = true;
        }
    }

    private RectF bitmapRect() {
        // Half width and half height at the current scale, so the rectangle stays centred when the
        // scale changes.
        float hw = bitmap.getWidth() * scale / 2, hh = bitmap.getHeight() * scale / 2;
        return new RectF(centerX - hw, centerY - hh, centerX + hw, centerY + hh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        RectF rect = bitmapRect();
        canvas.drawBitmap(bitmap, null, rect, null);
        if (inEdit) {
            canvas.drawRect(rect, framePaint);
            handlePaint.setColor(Color.RED);
            // Red filled circle for the delete handle at the top-left corner, blue for the scale
            // handle at the bottom-right.
            canvas.drawCircle(rect.left, rect.top, handleRadius, handlePaint);
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(rect.right, rect.bottom, handleRadius, handlePaint);
        }
    }

    private static boolean near(float x, float y, float px, float py, float r) {
        // Compares squared distances, so no square root is needed.
        return (x - px) * (x - px) + (y - py) * (y - py) <= r * r;
    }

    /**
     * Touches that miss the bitmap (and, in edit, its handles) are left to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF rect = bitmapRect();
                // The delete handle is tested first, so where it overlaps the bitmap or the scale
                // handle the touch deletes; no mode is set, so later moves of that gesture change
                // nothing.
                if (inEdit && near(x, y, rect.left, rect.top, handleRadius)) {
                    if (operationListener != null) operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && near(x, y, rect.right, rect.bottom, handleRadius)) {
                    mode = SCALE;
                    // Scaling is measured from the finger's distance to the centre at the down
                    // event, not from the handle's own position.
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startScale = scale;
                } else if (rect.contains(x, y)) {
                    mode = MOVE;
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                if (operationListener != null) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Adds the finger's step since the last event, so the bitmap keeps its offset
                    // under the finger.
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (mode == SCALE && startDistance > 0) {
                    // Scale follows the ratio of distances: starting 100 px from the centre at
                    // scale 0.5 and moving to 150 px gives 0.75. The floor below, with a 36 px
                    // handle radius and an 800 px bitmap, is 72 / 800 = 0.09, keeping the longer
                    // side at least one handle diameter.
                    float s = startScale * (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    // Never smaller than the scale handle.
                    scale = Math.max(s, 2 * handleRadius / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions, such as a second finger going down, are claimed only while a gesture is
        // in progress.
        return mode != NONE;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
