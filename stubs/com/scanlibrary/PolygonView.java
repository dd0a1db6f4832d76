// Stand-in for the scan library's PolygonView: a view over the image with four draggable corners,
// 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, in this view's coordinates less its padding.
package com.scanlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolygonView extends FrameLayout {
    private final PointF[] corners = new PointF[4];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dragged = -1;

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Until points are set, the corners sit on the view's outline. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (corners[0] == null) {
            Map<Integer, PointF> outline = new HashMap<>();
            outline.put(0, new PointF(0, 0));
            outline.put(1, new PointF(w, 0));
            outline.put(2, new PointF(0, h));
            outline.put(3, new PointF(w, h));
            setPoints(outline);
        }
    }

    public Map<Integer, PointF> getPoints() {
        Map<Integer, PointF> points = new HashMap<>();
        for (int i = 0; i < 4; i++) {
            if (corners[i] != null) points.put(i, new PointF(corners[i].x, corners[i].y));
        }
        return points;
    }

    public void setPoints(Map<Integer, PointF> points) {
        for (int i = 0; i < 4; i++) {
            PointF p = points.get(i);
            corners[i] = p == null ? null : new PointF(p.x, p.y);
        }
        invalidate();
    }

    /** Smallest x+y is top-left, largest bottom-right; largest x-y top-right, smallest bottom-left. */
    public Map<Integer, PointF> getOrderedPoints(List<PointF> points) {
        Map<Integer, PointF> ordered = new HashMap<>();
        for (PointF p : points) {
            if (ordered.get(0) == null || p.x + p.y < ordered.get(0).x + ordered.get(0).y) ordered.put(0, p);
            if (ordered.get(3) == null || p.x + p.y > ordered.get(3).x + ordered.get(3).y) ordered.put(3, p);
            if (ordered.get(1) == null || p.x - p.y > ordered.get(1).x - ordered.get(1).y) ordered.put(1, p);
            if (ordered.get(2) == null || p.x - p.y < ordered.get(2).x - ordered.get(2).y) ordered.put(2, p);
        }
        return ordered;
    }

    /** Four corners that, walked top-left, top-right, bottom-right, bottom-left, make a convex shape with area. */
    public boolean isValidShape(Map<Integer, PointF> points) {
        // This stub also requires the four corners to form a convex shape with area, unlike the
        // scan library, which only checks for four points.
        if (points.size() != 4) return false;
        PointF[] ring = {points.get(0), points.get(1), points.get(3), points.get(2)};
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            PointF a = ring[i], b = ring[(i + 1) % 4], c = ring[(i + 2) % 4];
            if (a == null || b == null || c == null) return false;
            float cross = (b.x - a.x) * (c.y - b.y) - (b.y - a.y) * (c.x - b.x);
            int s = cross > 0 ? 1 : cross < 0 ? -1 : 0;
            if (s == 0 || (sign != 0 && s != sign)) return false;
            sign = s;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (corners[0] == null) return;
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        paint.setColor(isValidShape(getPoints()) ? Color.GREEN : Color.RED);
        int[] ring = {0, 1, 3, 2};
        for (int i = 0; i < 4; i++) {
            PointF a = corners[ring[i]], b = corners[ring[(i + 1) % 4]];
            if (a != null && b != null) canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
        for (PointF p : corners) {
            if (p != null) canvas.drawCircle(p.x, p.y, 4 * paint.getStrokeWidth(), paint);
        }
        canvas.restore();
    }

    /** A touch within reach of a corner drags that corner, kept inside the view's padding. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - getPaddingLeft(), y = event.getY() - getPaddingTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * getResources().getDisplayMetrics().density;
                dragged = -1;
                for (int i = 0; i < 4; i++) {
                    PointF p = corners[i];
                    if (p == null) continue;
                    float d = (float) Math.hypot(p.x - x, p.y - y);
                    if (d <= reach) {
                        reach = d;
                        dragged = i;
                    }
                }
                return dragged >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragged < 0) return false;
                corners[dragged].set(Math.max(0, Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), x)),
                        Math.max(0, Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), y)));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = dragged >= 0;
                dragged = -1;
                return was;
        }
        return super.onTouchEvent(event);
    }
}
