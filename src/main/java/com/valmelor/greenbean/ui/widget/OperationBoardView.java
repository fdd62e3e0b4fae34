/*
 * Draws a round board cut into four 90° sectors and lets the user rotate it by dragging or pick a
 * sector by tapping. The constructor reads the XML attributes and then builds the paints from
 * them. onSizeChanged works out the geometry, and setBitmaps supplies the icon lists and a
 * starting rotation. onDraw paints the background circle, the sectors and the icons, all offset by
 * the shared `angle`. onTouchEvent either rotates `angle` or reports and stores the tapped index
 * in `option`; after a drag it animates `angle` to a resting value. Touch release and setOption
 * read selectedBitmaps' size, so they rely on setBitmaps having been called first.
 */
package com.valmelor.greenbean.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.ui.StyleableRes;

import com.valmelor.greenbean.utils.UnitConverter;

import java.util.List;

public class OperationBoardView extends View {
    public final Context context;

    public int backgroundColor;
    public int circleArcColor;

    public Paint backgroundPaint;
    public Paint arcPaint;

    /**
     * Index of the highlighted sector; the default -1 never equals a sector index 0–3, so nothing
     * is highlighted.
     */
    public int option = -1;

    public int centerX, centerY;

    /**
     * outerRadius is half the shorter side; optionRadius is the distance from the centre at which
     * icons are placed.
     */
    public int outerRadius, optionRadius;

    public RectF arcBounds;

    public OnOptionChangeListener optionChangeListener;

    public List normalBitmaps;
    public List selectedBitmaps;

    /**
     * When false, a tap still reaches the listener but does not change `option` or the highlight.
     */
    public boolean switchOption = true;

    public float angle = 0f; // 当前旋转角度
    public float savedAngle = 0f; // 保存上次角度
    public float downX, downY;
    /**
     * Touch angle (0–360, clockwise from the +x axis) at the previous move event; drag rotation is
     * the difference from it.
     */
    public float lastTouchAngle = 0f;
    /**
     * Becomes true once the finger travels more than 30 px from the down point; it decides between
     * tap and drag on release.
     */
    public boolean moved = false;

    public OperationBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(context, attrs, defStyle);
        // Paints must be built after initAttributes, because they take the colours it reads.
        initPaints();
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, StyleableRes.OperationBoardView, defStyle, 0);
        backgroundColor = typedArray.getColor(StyleableRes.OperationBoardView_backgroundColor, Color.BLACK);
        circleArcColor = typedArray.getColor(StyleableRes.OperationBoardView_circleArcColor, Color.RED);
        option = typedArray.getInt(StyleableRes.OperationBoardView_option, -1);
        switchOption = typedArray.getBoolean(StyleableRes.OperationBoardView_isSwitchOption, true);
        typedArray.recycle();
    }

    public final void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(2);
        backgroundPaint.setColor(backgroundColor);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setStrokeWidth(2);
        arcPaint.setColor(circleArcColor);
    }

    /**
     * Picks the rotation that puts the icons in their resting place for this count. With angle
     * 270, sector i is centred at i*90+270, so sector 0 sits at the top. With angle 315 (two
     * icons), sectors 0 and 1 sit at the top right and bottom right. With 0 (one icon), sector 0
     * sits at the right.
     */
    public void setBitmaps(List normalData, List selectedData) {
        this.normalBitmaps = normalData;
        this.selectedBitmaps = selectedData;
        switch (selectedData.size()) {
            case 1:
                angle = 0;
                break;
            case 2:
                angle = 315;
                break;
            case 3:
                angle = 270;
                break;
            default:
                // Any count other than 1–3 restores the last snapped rotation. A saved value of 0
                // is treated as unset, so it falls back to 270.
                if (savedAngle == 0) {
                    angle = savedAngle = 270;
                } else {
                    angle = savedAngle;
                }
        }
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        int height = getHeight();
        centerX = width / 2;
        centerY = height / 2;
        outerRadius = Math.min(width, height) / 2;
        int innerRadius = UnitConverter.dpToPx(context, 24f);
        // Places icons halfway between a 24 dp inner ring and the rim. For a 200 px view at
        // density 2: (100 - 48) / 2 + 48 = 74 px.
        optionRadius = (outerRadius - innerRadius) / 2 + innerRadius;
        arcBounds = new RectF(0, 0, width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画背景圈
        drawBackground(canvas);
        if (selectedBitmaps == null || selectedBitmaps.isEmpty()) {
            return;
        }
        // 画选项扇形（4等分，90度/个）
        for (int i = 0; i < 4; i++) {
            float baseStartAngle = i * 90f - 45f; // 每个扇形起点
            float finalStartAngle = baseStartAngle + angle; // 当前扇形起点

            // 绘制扇形背景
            drawSector(canvas, i, finalStartAngle, 90);

            // 绘制扇区中心的选项图标
            if (i < selectedBitmaps.size() && selectedBitmaps.get(i) != null) {
                float iconAngle = baseStartAngle + 45f + angle; // 图标居中角度
                drawOption(canvas, i, iconAngle);
            }
        }
    }

    public final void drawBackground(Canvas canvas) {
        canvas.save();
        canvas.drawCircle(centerX, centerY, outerRadius, backgroundPaint);
        canvas.restore();
    }

    public final void drawSector(Canvas canvas, int index, float startAngle, float sweepAngle) {
        canvas.save();
        // Sectors other than `option` are painted transparent, so only the chosen one shows the
        // arc colour as a pie slice (useCenter is true).
        arcPaint.setColor(index == option ? circleArcColor : Color.TRANSPARENT);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, arcPaint);
        canvas.restore();
    }

    /**
     * Moves the canvas origin to the icon centre on the circle of radius optionRadius and rotates
     * about it. The bitmap is then drawn shifted by half its size, so it stays centred. The
     * half-size offsets come from the selected bitmap, even when the normal one is drawn.
     */
    public final void drawOption(Canvas canvas, int index, float angle) {
        float x = (float) (centerX + optionRadius * Math.cos(Math.toRadians(angle)));
        float y = (float) (centerY + optionRadius * Math.sin(Math.toRadians(angle)));
        float offX = ((Bitmap) selectedBitmaps.get(index)).getWidth() / 2.0f;
        float offY = ((Bitmap) selectedBitmaps.get(index)).getHeight() / 2.0f;
        canvas.save();
        canvas.translate(x, y);
        // At rest the rotation comes out to a full turn: 270 + 90 = 360 with four icons, and 315 +
        // 45 = 360 with two. So icons are upright there and turn with the board during a drag.
        canvas.rotate(this.angle + (selectedBitmaps.size() == 2 ? 45 : 90));
        List bitmaps = (index == option ? selectedBitmaps : normalBitmaps);
        canvas.drawBitmap((Bitmap) bitmaps.get(index), -offX, -offY, backgroundPaint);
        canvas.restore();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float touchAngle = getTouchAngle(x, y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                downX = x;
                downY = y;
                lastTouchAngle = touchAngle;
                moved = false;
                // Stops a scrolling parent from taking the gesture once the finger is down; the
                // flag is cleared again on ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                if (distance > 30) moved = true;

                if (!moved) return true;
                // Wraps the step across the 0/360 seam. Going from 350 to 10 gives -340, which
                // becomes +20, so the board keeps turning the same way.
                float angleDelta = touchAngle - lastTouchAngle;
                if (angleDelta > 180f) angleDelta -= 360f;
                else if (angleDelta < -180f) angleDelta += 360f;

                // Java's % keeps the sign of the dividend, so a negative result is shifted back
                // into 0–360.
                angle = (angle + angleDelta) % 360;
                if (angle < 0) angle += 360;

                lastTouchAngle = touchAngle;
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                if (!moved) {
                    int index = getTouchedIndex(x, y);
                    // Only indices that have an icon are reported; taps on empty sectors are
                    // ignored.
                    if (index < selectedBitmaps.size()) {
                        optionChangeListener.onOptionSelected(index);
                        if (switchOption && index != option) {
                            option = index;
                            invalidate();
                        }
                    }
                } else {
                    // A full set of four snaps to the nearest quarter turn; smaller sets always
                    // spring back to their setBitmaps default.
                    if (selectedBitmaps.size() == 4) {
                        animateToNearestQuarter();
                    } else {
                        animateToDefault();
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public final void animateToDefault() {
        float target = selectedBitmaps.size() == 1
                ? 0
                : selectedBitmaps.size() == 2
                ? 315
                : 270;
        animateTo(target);
    }

    /**
     * Snaps to the quarter whose ±45° window holds the angle, e.g. 46 → 90, 225 → 180, 320 → 0.
     */
    public final void animateToNearestQuarter() {
        float normalized = (angle % 360 + 360) % 360; // 归一化

        float target;
        if (normalized <= 45f || normalized > 315f) {
            target = 0f;
        } else if (normalized > 45f && normalized <= 135f) {
            target = 90f;
        } else if (normalized > 135f && normalized <= 225f) {
            target = 180f;
        } else {
            target = 270f;
        }

        animateTo(target);
    }

    /**
     * Animates along the shorter way round, e.g. from 350 to 0 it runs 350 → 360 rather than back
     * 350 degrees.
     */
    public final void animateTo(float target) {
        float delta = getShortestAngleDelta(angle, target);
        ValueAnimator animator = ValueAnimator.ofFloat(angle, angle + delta);
        animator.setDuration(10);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this::applyAnimatedAngle);
        animator.start();
    }

    private void applyAnimatedAngle(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // The animated value can range from -180 to below 540; adding 360 and taking % folds it
        // into 0–360 (360 itself becomes 0).
        angle = (value + 360f) % 360f;
        if (angle == 360f) angle = 0;
        // Only four-icon boards remember their snapped angle, which setBitmaps then restores.
        if (selectedBitmaps.size() == 4) savedAngle = angle;
        invalidate();
    }

    public final float getShortestAngleDelta(float from, float to) {
        // Gives a step in (-180, 180]. For 350 → 0: (0 - 350 + 360) % 360 = 10, so it moves +10.
        float delta = (to - from + 360) % 360;
        return delta > 180 ? delta - 360 : delta;
    }

    public final int getTouchedIndex(float x, float y) {
        float touchAngle = getTouchAngle(x, y);
        // Undoes the board rotation and adds 45 so each sector's window starts at 0. With angle
        // 270, a touch straight up (270) gives (270 - 270 + 405) % 360 = 45 → index 0.
        float adjustedAngle = (touchAngle - angle + 360f + 45) % 360f;
        return (int) (adjustedAngle / 90f);
    }


    public final float getTouchAngle(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        // atan2 gives -180..180; mapping it to 0–360 with y pointing down matches Canvas.drawArc's
        // clockwise degrees.
        double rad = Math.atan2(dy, dx);
        float angle = (float) Math.toDegrees(rad);
        angle = (angle + 360) % 360;
        return angle;
    }

    public void setOnOptionChangeListener(OnOptionChangeListener optionChangeListener) {
        this.optionChangeListener = optionChangeListener;
    }

    public void setOption(int option) {
        // Indices beyond the loaded icons are ignored; the option is left unchanged.
        if (option < selectedBitmaps.size()) {
            this.option = option;
            invalidate();
        }
    }

    public int getOption() {
        return option;
    }

    public void setSwitchOption(boolean switchOption) {
        this.switchOption = switchOption;
    }

    public interface OnOptionChangeListener {
        void onOptionSelected(int index);
    }
}
