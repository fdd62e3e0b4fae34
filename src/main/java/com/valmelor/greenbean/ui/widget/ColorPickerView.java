/*
 * A hue and saturation picker drawn as a circular drawable with a ring-shaped marker. During a
 * drag, the finger's angle around the view center becomes the hue and its distance, capped at the
 * wheel radius, becomes a saturation from 0 to 100. The listener then receives a color with value
 * fixed at 1. The setters reverse that mapping to place the marker. They need center, which stays
 * null until the first onSizeChanged; before then they only store the values, and onSizeChanged
 * positions the marker from them.
 */
package com.valmelor.greenbean.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import app.ui.DimenIds;
import app.ui.DrawableRes;
import app.ui.StyleableRes;

/**
 * 颜色选择的轮盘
 */
public class ColorPickerView extends View {

    /**
     * Receives the ARGB color, the hue in degrees and the saturation on a 0–100 scale.
     */
    public interface ColorPickedListener {
        void onColorPicked(int color, float hue, float saturation);
    }

    public int strokeWidth;
    public int outerRadius;
    /**
     * Final, and updated in place with set, so onDraw always reads this same instance.
     */
    public final PointF selectedPoint = new PointF();
    /**
     * Insets the drawable on every side and shrinks the wheel radius to half the width minus this
     * value.
     */
    public int padding;

    public float hue;
    public float saturation;

    public ColorPickedListener listener;

    public Drawable drawable;
    public Paint paint;
    public PointF center;


    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.ColorPickerView, defStyleAttr, 0);

        hue = array.getFloat(StyleableRes.ColorPickerView_hue, 0);
        saturation = array.getFloat(StyleableRes.ColorPickerView_saturation, 0);

        array.recycle();

        initResources(context);
    }

    public final void initResources(Context context) {
        // The casts truncate the pixel sizes to whole pixels.
        strokeWidth = (int)getResources().getDimension(DimenIds.dp_2);
        outerRadius = (int)getResources().getDimension(DimenIds.dp_12);
        padding = (int)getResources().getDimension(DimenIds.dp_28);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);

        // May be null; onDraw then skips the wheel and draws only the marker.
        drawable = ContextCompat.getDrawable(context, DrawableRes.bg_periphral_detail_circle_panel);
    }

    /**
     * 通过手指的坐标推算出指针在圆锥体上的坐标
     */
    public final void updateColorFromTouch(PointF current) {
        float distance = distance(current, center);
        // Caps the radius so a drag outside the wheel keeps the marker on its edge: width 400 with
        // padding 28 gives at most 172.
        float radius = Math.min(getWidth() * 0.5f - padding, distance);
        float angle = angleBetween(center, current);
        // The marker lies in the finger's direction at the capped radius.
        PointF point = pointOnCircle(center, radius, angle);
        selectedPoint.set(point);

        // Hue is 540 minus the screen angle, wrapped once. A finger right of center (0°) gives
        // 180, and a finger below it (90°) gives 450, which wraps to 90.
        hue = 360f - toDegrees(angle) + 180f;
        if (hue > 360) {
            hue -= 360;
        }
        // A saturation of 0–100 in proportion to the radius, so 86 px of a 172 px wheel gives 50.
        saturation = radiusToSaturation(radius);
        // HSVToColor expects saturation from 0 to 1, hence the division by 100.
        int color = Color.HSVToColor(new float[]{hue, saturation / 100, 1});
        if (listener != null) {
            listener.onColorPicked(color, hue, saturation);
        }
    }

    public final float saturationToRadius(float s) {
        // Uses only the width, so a view taller than it is wide still has a wheel sized by its
        // width.
        return (s * (getWidth() * 0.5f - padding) / 100);
    }

    public final float radiusToSaturation(float radius) {
        return (radius / (getWidth() * 0.5f - padding)) * 100;
    }

    /**
     * 计算两个点的距离
     */
    public static float distance(PointF from, PointF to) {
        return (float)Math.sqrt(Math.pow(from.x - to.x, 2) +
                Math.pow(from.y - to.y, 2));
    }

    public static float angleBetween(PointF from, PointF to) {
        // atan2 returns -π..π in screen coordinates (y down), so the angle grows clockwise on
        // screen. Negative results are shifted by 2π into 0..2π.
        float angle = (float)Math.atan2(to.y - from.y, to.x - from.x);
        return angle < 0 ? (float)(angle + Math.PI * 2) : angle;
    }

    public final PointF pointOnCircle(PointF center, float radius, float angle) {
        // Negating the angle and then subtracting y cancel out. cos stays the same and sin changes
        // sign twice, so the point lies in the same screen direction as angleBetween measured.
        float a = (float)(2 * Math.PI - angle);
        float x = radius * (float)Math.cos(a);
        float y = radius * (float)Math.sin(a);
        return new PointF(center.x + x, center.y - y);
    }

    public float getHue() {
        return hue;
    }

    public float getSaturation() {
        return saturation;
    }

    public final float toDegrees(float a) {
        return a / (float)Math.PI * 180;
    }

    public final float toRadians(float a) {
        return (float)Math.PI * a / 180;
    }

    /**
     * 设置色相
     */
    public void setHue(float hue) {
        // 色相变化时，需要将指针位置设置到和色相对应的位置上
        this.hue = hue;

        if (center == null) return;

        // Inverts the touch mapping: the angle is 540 minus the hue, wrapped once. Hue 90 gives
        // 450, which wraps to 90°, directly below center.
        float currentHue = 360f - this.hue + 180f;
        if (currentHue > 360) {
            currentHue -= 360;
        }
        // 计算指针距离圆锥体中心点的像素距离
        float angle = toRadians(currentHue);
        float radius = saturationToRadius(saturation);
        PointF point = pointOnCircle(center, radius, angle);
        selectedPoint.set(point);

        invalidate();
    }

    /**
     * 设置饱和度
     */
    public void setSaturation(float saturation) {
        // 饱和度变化时，需要将指针位置设置到和饱和度对应的位置上
        this.saturation = saturation;

        if (center == null) return;

        float currentHue = 360f - hue + 180f;
        if (currentHue > 360) {
            currentHue -= 360;
        }
        // 计算指针距离圆锥体中心点的像素距离
        float angle = toRadians(currentHue);
        float radius = saturationToRadius(this.saturation);
        PointF point = pointOnCircle(center, radius, angle);
        selectedPoint.set(point);

        invalidate();
    }

    public void setHueAndSaturation(float hue, float saturation) {
        this.hue = hue;
        this.saturation = saturation;

        // Both values are stored before one repositioning, so the marker does not pass through an
        // intermediate spot.
        if (center == null) return;

        float h = 360f - hue + 180f;
        if (h > 360) {
            h -= 360;
        }
        // 计算指针距离圆锥体中心点的像素距离
        float angle = toRadians(h);
        float radius = saturationToRadius(this.saturation);
        PointF point = pointOnCircle(center, radius, angle);
        selectedPoint.set(point);

        invalidate();
    }

    /**
     * 设置颜色拾取监听器
     */
    public void setOnColorPickedListener(ColorPickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (drawable != null) {
            drawable.setBounds(padding,
                    padding,
                    getWidth() - padding,
                    getHeight() - padding);
            drawable.draw(canvas);
        }

        // The marker circle's radius is reduced by the stroke width, and the stroke is centered on
        // that radius.
        canvas.drawCircle(selectedPoint.x, selectedPoint.y, outerRadius - strokeWidth, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        center = new PointF(w * 0.5f, h * 0.5f);

        // Zero for both puts the marker at the center. A zero hue with nonzero saturation takes
        // the mapped path.
        if (hue == 0 && saturation == 0) {
            selectedPoint.set(w * 0.5f, h * 0.5f);
        } else {
            float currentHue = 360f - hue + 180f;
            if (currentHue > 360) {
                currentHue -= 360;
            }
            // 计算指针距离圆锥体中心点的像素距离
            float angle = toRadians(currentHue);
            float radius = saturationToRadius(saturation);
            PointF point = pointOnCircle(center, radius, angle);
            selectedPoint.set(point);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Calls performClick on the initial touch, since onTouchEvent handles the whole
                // gesture.
                performClick();
                // Stops a scrolling parent from taking over the drag; the request is released on
                // ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                PointF current = new PointF(x, y);
                // Only moves change the color; a tap with no movement leaves the hue and
                // saturation as they were.
                updateColorFromTouch(current);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
