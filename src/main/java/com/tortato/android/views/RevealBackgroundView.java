/*
 * Animates a filled circle growing from a given point until it covers the view, then fills the
 * whole view. startFromLocation sets the filling state, stores the centre and runs an
 * ObjectAnimator that drives setCurrentRadius, whose invalidate makes onDraw paint the circle. The
 * animation's end switches to the finished state, where onDraw paints a full rectangle instead.
 * Every state change goes through changeState, which notifies the listener only on a real change.
 */
package com.tortato.android.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * Fills itself with a circle that grows from the start location until it covers the view.
 */
public class RevealBackgroundView extends View {

    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_FILL_STARTED = 1;
    public static final int STATE_FINISHED = 2;

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_NOT_STARTED;
    private int currentRadius;
    private int startLocationX;
    private int startLocationY;
    private OnStateChangeListener onStateChangeListener;

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillPaintColor(int color) {
        fillPaint.setColor(color);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public void startFromLocation(int[] location) {
        changeState(STATE_FILL_STARTED);
        startLocationX = location[0];
        startLocationY = location[1];
        // The animator finds setCurrentRadius by the property name, so renaming the setter breaks
        // it. The end radius width + height is never less than the diagonal, so the circle reaches
        // every corner from any centre inside the view: for 300 x 500 it ends at 800 against a
        // diagonal of about 583. Before layout both sizes are 0 and the circle stays empty.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "currentRadius", 0, getWidth() + getHeight()).setDuration(400);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeState(STATE_FINISHED);
            }
        });
        animator.start();
    }

    /**
     * Jumps straight to the full fill without animating, and redraws since no animator will.
     */
    public void setToFinishedFrame() {
        changeState(STATE_FINISHED);
        invalidate();
    }

    public void setCurrentRadius(int radius) {
        currentRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In STATE_NOT_STARTED nothing is drawn, leaving the view transparent.
        if (state == STATE_FINISHED) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        } else if (state == STATE_FILL_STARTED) {
            canvas.drawCircle(startLocationX, startLocationY, currentRadius, fillPaint);
        }
    }

    private void changeState(int state) {
        // Repeating the current state does not notify the listener again.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(state);
        }
    }

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }
}
