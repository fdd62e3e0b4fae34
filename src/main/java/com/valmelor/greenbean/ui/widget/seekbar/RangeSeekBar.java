/*
 * Draws a gray track, a white filled part from the left end to the thumb and a white thumb circle,
 * and turns touches into whole-number values between minValue and maxValue. Touch x positions pass
 * through valueAt to setLeftValue, which rounds, clamps, stores, redraws and tells the listener.
 * setProgress takes the same path with fromUser false. Drawing and valueAt both derive the thumb
 * radius from the view's height and inset the track by one radius at each side, so a touch maps
 * back to the same place the thumb is drawn.
 */
package com.valmelor.greenbean.ui.widget.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.seekbar.OnRangeChangedListener;
import app.ui.StyleableRes;

/**
 * A horizontal bar with one thumb (the left value) between min and max, in whole steps. The right
 * value is always max.
 */
public class RangeSeekBar extends View {

    public float minValue;
    public float maxValue;
    public float leftValue;

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The range comes from XML attributes and defaults to 0..100 when they are absent; the
        // thumb then starts at minValue.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.RangeSeekBar, 0, 0);
        try {
            minValue = a.getFloat(StyleableRes.RangeSeekBar_rsb_min, 0);
            maxValue = a.getFloat(StyleableRes.RangeSeekBar_rsb_max, 100);
        } finally {
            a.recycle();
        }
        leftValue = minValue;
        trackPaint.setColor(Color.GRAY);
        progressPaint.setColor(Color.WHITE);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the left value from code; the listener hears it with isFromUser false.
     */
    public void setProgress(float value) {
        setLeftValue(value, false);
    }

    public float getLeftValue() {
        return leftValue;
    }

    public final void setLeftValue(float value, boolean fromUser) {
        // The value is rounded before it is clamped: with range 0..100, 42.6 becomes 43 and 150
        // becomes 100.
        float newValue = Math.max(minValue, Math.min(maxValue, Math.round(value)));
        // A drag reports only steps that change the value; code always reports.
        boolean changed = newValue != leftValue;
        leftValue = newValue;
        invalidate();
        if (listener != null && (changed || !fromUser)) {
            listener.onRangeChanged(this, leftValue, maxValue, fromUser);
        }
    }

    public final float thumbRadius() {
        // The radius is a quarter of the height, so the thumb's diameter is half the view's
        // height; a 40 px tall bar has a 10 px radius.
        return getHeight() / 4f;
    }

    /**
     * Maps an x position on the track to a value, the track running between the thumb radii.
     */
    public final float valueAt(float x) {
        float r = thumbRadius();
        float width = getWidth() - 2 * r;
        // The usable width leaves out one radius at each side. With width 200 and radius 10 it is
        // 180, so x = 100 gives fraction 0.5 and value 50 for range 0..100. A width of zero or
        // less, as before layout, gives minValue. Touches beyond either end are clamped to that
        // end.
        float fraction = width <= 0 ? 0 : (x - r) / width;
        fraction = Math.max(0, Math.min(1, fraction));
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = thumbRadius();
        float cy = getHeight() / 2f;
        float width = getWidth() - 2 * r;
        // When min equals max, this guard avoids dividing by zero and draws the thumb at the left
        // end.
        float fraction = maxValue == minValue ? 0 : (leftValue - minValue) / (maxValue - minValue);
        float thumbX = r + width * fraction;
        // Both lines are half a radius thick, a quarter of the thumb's diameter.
        trackPaint.setStrokeWidth(r / 2);
        progressPaint.setStrokeWidth(r / 2);
        canvas.drawLine(r, cy, getWidth() - r, cy, trackPaint);
        // The white part is drawn over the gray track from its left end to the thumb, and the
        // circle comes last so it sits on top of both.
        canvas.drawLine(r, cy, thumbX, cy, progressPaint);
        canvas.drawCircle(thumbX, cy, r, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This keeps scrolling parents from taking the gesture while the thumb is dragged;
                // up and cancel hand the gesture back.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    // The start of tracking is reported before the first value, so the listener
                    // sees start, changes, stop in that order.
                    listener.onStartTrackingTouch(this, true);
                }
                setLeftValue(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setLeftValue(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel apply the last position before releasing the parent and reporting
                // the stop, so the stop callback comes after the final value.
                setLeftValue(valueAt(event.getX()), true);
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                performClick();
                return true;
        }
        // Other actions, such as extra pointers, get View's default handling.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
