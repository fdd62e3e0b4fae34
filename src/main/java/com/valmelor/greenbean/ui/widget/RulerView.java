/*
 * Shows a horizontal scale that scrolls under a fixed centre mark, with tick i at i*scaleSpace px
 * from the view's middle. The view's own scrollX stores the position. Dragging calls scrollBy
 * within [0, maxScrollX], and release starts a Scroller fling that computeScroll plays out frame
 * by frame. Every draw turns scrollX back into a value through updateCurrentValue, which notifies
 * the listener only while the user is interacting. setCurrentValue does the reverse, turning a
 * value into a scroll offset.
 */
package com.valmelor.greenbean.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import app.ui.StyleableRes;

public class RulerView extends View {
    public float height, width;
    public int strokeWidth;
    public Paint linePaint;
    public OnScaleChangeListener scaleListener;

    public int initValue = -1;
    public int startValue;
    public int endValue;
    public float scaleHeight;
    public int lineColor;
    /**
     * Pixel distance between neighbouring ticks; one tick equals one unit of value.
     */
    public float scaleSpace = 100;
    public String placeholderText = String.valueOf(-1);
    /**
     * Every fifth tick from the start is drawn white instead of lineColor.
     */
    public int majorTickInterval = 5;
    public float minScrollX = -1;
    public float maxScrollX = -1;
    public float currentValue = -1;
    public float lastTouchX = 0;
    /**
     * True from a touch down until setCurrentValue is called; it keeps programmatic moves from
     * reaching the listener.
     */
    public boolean userScrolling = false;

    public Scroller scroller;
    public ViewConfiguration viewConfiguration;
    public VelocityTracker velocityTracker;
    public float dragStartX = 0, dragStartY = 0;

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
        initPaint();
        initScroller(context);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, StyleableRes.RulerView, defStyle, 0);
        initValue = typedArray.getInt(StyleableRes.RulerView_initValue, -1);
        scaleSpace = typedArray.getDimension(StyleableRes.RulerView_scaleSpace, 50f);
        lineColor = typedArray.getColor(StyleableRes.RulerView_scaleLineColor, Color.GRAY);
        scaleHeight = typedArray.getDimension(StyleableRes.RulerView_scaleHeight, 20f);
        strokeWidth = (int) typedArray.getDimension(StyleableRes.RulerView_scaleStrokeWidth, 5);
        startValue = typedArray.getInt(StyleableRes.RulerView_scaleStartValue, 0);
        endValue = typedArray.getInt(StyleableRes.RulerView_scaleEndValue, 30);
        typedArray.recycle();
    }

    public final void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(lineColor);
    }

    // 初始化Scroller和其他组件
    public final void initScroller(Context context) {
        // These are scroll limits in pixels: scrollX 0 is startValue and each tick is scaleSpace
        // further. With scaleSpace 50, start 0 and end 30, they are 0 and 1500.
        minScrollX = 0;
        maxScrollX = scaleSpace * Math.abs(endValue - startValue);
        scroller = new Scroller(context);
        viewConfiguration = ViewConfiguration.get(context);
    }

    // 处理Scroller滚动
    @Override
    public void computeScroll() {
        // Called by the framework while drawing; each call advances the fling and invalidates
        // again until the Scroller reports it has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawRuler(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    public final void drawRuler(Canvas canvas) {
        canvas.save();
        // Shifting by half the width puts scrollX 0 (startValue) under the horizontal centre.
        canvas.translate(width / 2, 0);
        float startX = 0;
        float endX = 0;
        float startY = height;
        float endY = height - scaleHeight;

        // Draws |endValue - startValue| + 1 ticks, e.g. 31 for 0–30, whichever way the range runs.
        for (int i = 0; i <= Math.abs(endValue - startValue); i++) {
            if (i % majorTickInterval == 0) {
                linePaint.setColor(Color.WHITE);
            } else {
                linePaint.setColor(lineColor);
            }
            canvas.drawLine(startX, startY, endX, endY, linePaint);
            endX = startX + scaleSpace;
            startX = endX;
        }

        // Runs on every frame, so listener callbacks follow drags and flings as they are drawn.
        updateCurrentValue();
        canvas.restore();
    }

    private void updateCurrentValue() {
        // Truncates to whole ticks. With scaleSpace 50 and scrollX 120, deltaX is 2, giving 2 for
        // a 0–30 range or 28 for 30–0.
        int deltaX = (int) (getScrollX() / scaleSpace);
        int newValue = (startValue < endValue) ? startValue + deltaX : startValue - deltaX;

        if (userScrolling && newValue != currentValue && scaleListener != null) {
            scaleListener.onScaleChanged(newValue);
        }
        currentValue = newValue;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // 处理触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                userScrolling = true;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true); // 禁止父类拦截事件
                return true;

            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                // Moving the finger left makes deltaX positive and scrolls the content right,
                // toward higher ticks.
                int deltaX = (int) (lastTouchX - currentX);
                // Past either end it pins to the limit and returns early without updating
                // lastTouchX. The next move is then measured from the last in-range position.
                if (getScrollX() + deltaX < 0) {
                    scrollTo(0, 0);
                    return true;
                } else if (getScrollX() + deltaX > maxScrollX) {
                    scrollTo((int) maxScrollX, 0);
                    return true;
                }
                scrollBy(deltaX, 0);
                lastTouchX = currentX;
                break;

            case MotionEvent.ACTION_UP:
                // Velocity is in px per second; it is negated for fling because a leftward swipe
                // must increase scrollX.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                if (Math.abs(velocityX) > viewConfiguration.getScaledMinimumFlingVelocity()) {
                    scroller.fling(getScrollX(), 0, -velocityX, 0, 0, (int) maxScrollX, 0, 0);
                    invalidate();
                }
                // The tracker is released on each gesture end; the next ACTION_DOWN obtains a new
                // one.
                velocityTracker.recycle();
                velocityTracker = null;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.onTouchEvent(event);
    }

    // 外部设置当前值
    public void setCurrentValue(float value) {
        userScrolling = false;
        // Clamps into the range before converting. For 0–30, 42 → 30 → scrollX 1500 at scaleSpace
        // 50. For 30–0, 12 → 30 - 12 = 18 → 900.
        value = (startValue < endValue) ?
                Math.max(startValue, value) :
                Math.max(endValue, value);
        int deltaValue = (startValue < endValue) ?
                (int) (Math.min(endValue, value) - startValue) :
                (int) (startValue - Math.min(startValue, value));

        float newScrollX = deltaValue * scaleSpace;
        // Posted so the scroll runs later on the UI thread's queue rather than inside the caller.
        post(() -> scrollToX(newScrollX));
    }

    private void scrollToX(float x) {
        scrollTo((int) x, 0);
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        this.scaleListener = listener;
    }

    public void setScaleEndValue(int endValue) {
        this.endValue = endValue;
        // Same formula as initScroller; the current scroll position is not moved.
        maxScrollX = scaleSpace * Math.abs(endValue - startValue);
        invalidate();
    }

    public int getScaleEndValue() {
        return endValue;
    }

    public interface OnScaleChangeListener {
        void onScaleChanged(int value);
    }
}
