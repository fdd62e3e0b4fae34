/*
 * Draws a fixed-size circular picker: a background disc with a hole cut at its center, and seven
 * concentric rings whose only filled part is the quarter from straight up to the right, split into
 * two 45-degree wedges per ring. The lists filled in initData are parallel, so index i gives ring
 * i its labels, colors and threshold on both wedges, with ring 0 outermost. onSizeChanged must run
 * before drawing or touch handling, because it sets the center, outer radius, ring width, ring
 * boundaries and hole path that both read. A release maps its distance to a ring and its angle to
 * a wedge, reports that entry and hides the view, and showing it again replays a scale-in.
 */
package com.valmelor.greenbean.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.valmelor.greenbean.utils.UnitConverter;

import res.ColorRes;
import app.ui.DimenIds;
import app.ui.StringRes;
import app.ui.StyleableRes;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

public class GelView extends View {

    public int backgroundColor; //背景色

    public float centerCircleRadius; //圆心半径
    public float innerAndOuterCirclesDistance; //内外环的间隔

    /**
     * Set in onSizeChanged: center is the middle of the view, outerRadius is half the shorter
     * side, and ringStep is the width of one ring.
     */
    public PointF center;
    public float outerRadius;
    public float ringStep;

    /**
     * Ring boundaries from the outside in, appended in onSizeChanged; there is one more entry than
     * there are rings, so ring i lies between entries i and i+1. At a 592dp size with the 22dp gap
     * and 59dp hole defaults they are about 274, 243.3, 212.6, 181.9, 151.1, 120.4, 89.7 and 59dp.
     */
    public final ArrayList<Float> radii = new ArrayList<>();


    /**
     * The eight lists below are parallel and each holds seven entries, one per ring. Left means
     * the wedge from 270 to 315 degrees, and right means the wedge from 315 to 360.
     */
    public ArrayList<Integer> leftTextResIds;
    /**
     * Passed unchanged as the last argument of onGelSelected for the ring and side the user
     * picked.
     */
    public ArrayList<Integer> leftThresholds;
    public ArrayList<Integer> rightTextResIds;
    public ArrayList<Integer> rightThresholds;

    /**
     * Hex strings, parsed with Color.parseColor at each draw or touch.
     */
    public ArrayList<String> leftTextColors;
    public ArrayList<String> rightTextColors;

    public ArrayList<String> leftArcColors;
    public ArrayList<String> rightArcColors;

    public Paint centerPaint;
    public Paint arcPaint;
    public Paint labelPaint;

    /**
     * Integer copy of the center, used by the drawing and angle math; center holds the same point
     * as a PointF for distance().
     */
    public int centerX;
    public int centerY;

    /**
     * Circle of centerCircleRadius, added in onSizeChanged; every draw clips it out with
     * DIFFERENCE so nothing paints inside the hole.
     */
    public Path clipPath;

    public Animation scaleAnimation;

    /**
     * Receives selections from handleTouchUp and visibility changes; when null, both are skipped.
     */
    public OnGelClickListener listener;

    public GelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes runs first because it supplies the radii that the later geometry needs; the
     * clip path stays empty until onSizeChanged adds the hole.
     */
    public GelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
        initData();
        initPaints(context);
        initAnimation();
        initClipPath();
    }

    public final void initClipPath() {
        clipPath = new Path();

    }

    /**
     * Grows the view from nothing to full size about its own center over 300 ms; elevation is
     * dropped to 0 while it runs and raised to 1 when it ends.
     */
    public final void initAnimation() {
        //启动动画
        scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setZ(0.0f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setZ(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    public final void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Missing attributes fall back to the pitch_black70 color and the dp_59 and dp_22
        // dimensions; recycle sits in finally so the TypedArray is released even if a lookup
        // throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.GelView, defStyle, 0);
        try {
            backgroundColor = a.getColor(StyleableRes.GelView_backgroundColor, ContextCompat.getColor(context, ColorRes.pitch_black70));
            centerCircleRadius = a.getDimension(StyleableRes.GelView_centerCircleRadius, getResources().getDimension(DimenIds.dp_59));
            innerAndOuterCirclesDistance = a.getDimension(StyleableRes.GelView_innerAndOuterCirclesDistance, getResources().getDimension(DimenIds.dp_22));
        } finally {
            a.recycle();
        }
    }


    public final void initData() {
        // The left and right label lists differ only at index 5, which holds the same strings that
        // handleTouchUp uses as each side's prefix.
        leftTextResIds = new ArrayList<>(Arrays.asList(
                StringRes.full,
                StringRes.threeQuarters,
                StringRes.half,
                StringRes.quarter,
                StringRes.oneEighth,
                StringRes.ctb,
                StringRes.without));

        rightTextResIds = new ArrayList<>(Arrays.asList(
                StringRes.full,
                StringRes.threeQuarters,
                StringRes.half,
                StringRes.quarter,
                StringRes.oneEighth,
                StringRes.cto,
                StringRes.without));


        leftThresholds = new ArrayList<>(Arrays.asList(
                5500,
                4700,
                4200,
                3500,
                3300,
                3000,
                3000));

        rightThresholds = new ArrayList<>(Arrays.asList(
                4500,
                3500,
                3700,
                4500,
                5300,
                6200,
                6200));

        // Text colors are used only by drawLabels; arc colors fill the wedges and are also the
        // color reported on selection.
        leftTextColors = new ArrayList<>(
                Arrays.asList(
                        "#A8BEFF",
                        "#003FFF",
                        "#265CFF",
                        "#527DFF",
                        "#7D9EFF",
                        "#A8BEFF",
                        "#616366"));

        rightTextColors = new ArrayList<>(
                Arrays.asList(
                        "#FFCCA8",
                        "#FF6A00",
                        "#FF8026",
                        "#FF9A52",
                        "#FFB37D",
                        "#FFCCA8",
                        "#616366"));

        leftArcColors = new ArrayList<>(
                Arrays.asList(
                        "#265CFF",
                        "#527DFF",
                        "#7D9EFF",
                        "#A8BEFF",
                        "#D4DFFF",
                        "#FFFFFF",
                        "#FFFFFF"));
        rightArcColors = new ArrayList<>(
                Arrays.asList(
                        "#FF8026",
                        "#FF9A52",
                        "#FFB37D",
                        "#FFCCA8",
                        "#FFE5D3",
                        "#FFFFFF",
                        "#FFFFFF"));

    }


    /**
     * All three paints start white; centerPaint and arcPaint get a new color before every fill,
     * while labelPaint gets its 12sp size once here.
     */
    public final void initPaints(Context context) {
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setDither(true);
        centerPaint.setColor(Color.WHITE);
        centerPaint.setStrokeWidth(2);
        centerPaint.setStyle(Paint.Style.FILL);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStrokeWidth(2);
        arcPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(UnitConverter.spToPx(context, 12.0f));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }


    /**
     * Paint order matters: the background disc goes first, the wedges over it, and the labels last
     * so the text stays on top of the fills.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画背景圆，挖空圆心圆
        drawCenterCircle(canvas);

        //画各环的弧
        drawArcs(canvas);
        //画文字
        drawLabels(canvas);

    }


    /**
     * Ignores the parent's constraints and always reports a square that is dp_592 across.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec((int) getResources().getDimension(DimenIds.dp_592), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) getResources().getDimension(DimenIds.dp_592), MeasureSpec.EXACTLY)
        );
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        center = new PointF(centerX, centerY);
        outerRadius = Math.min(w, h) / 2.0f;
        // Worked example at the defaults: a 592dp square gives outerRadius 296dp and ringStep (296
        // - 22 - 59) / 7, about 30.7dp.
        ringStep = (outerRadius - innerAndOuterCirclesDistance - centerCircleRadius) / leftTextResIds.size();

        // size() + 1 passes add the boundary beyond the last ring: from 296 - 22 = 274 down to 274
        // - 7 × 30.7 = 59, so the final entry equals the hole radius.
        for (int i = 0; i < leftTextResIds.size() + 1; i++) {
            float radius = outerRadius - (innerAndOuterCirclesDistance + ringStep * i);
            radii.add(radius);
        }
        clipPath.addCircle(centerX, centerY, centerCircleRadius, Path.Direction.CCW);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the view keeps receiving the gesture after ACTION_DOWN;
        // moves are ignored and only the release selects.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                //父控件如果干预子控件的事件拦截（onInterceptTouchEvent），那么这个子控件ACTION_DOWN之后的后续事件不再交给父控件的onInterceptTouchEvent方法处理，而是直接交由这个子控件的onTouchEvent处理。
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP:
                // Selection happens on release, after which the parent may intercept again.
                handleTouchUp(event.getX(), event.getY());
                getParent().requestDisallowInterceptTouchEvent(false);
        }

        return true;
    }

    /**
     * Every return path ends with the view hidden. The listener hears a selection only for touches
     * between the hole and the outer edge and within 270 to 360 degrees.
     */
    public final void handleTouchUp(float upX, float upY) {
        //这里有两种情况：1.触摸了圆心圆，2.触摸了弧区
        //触摸点到中心点的距离
        float distanceToCenter = distance(new PointF(upX, upY), center);

        if (distanceToCenter > outerRadius) {
            //在最外层之外，隐藏当前视图
            this.setVisibility(GONE);
            return;
        }

        if (distanceToCenter < centerCircleRadius) {
            //在圆心圆之内，隐藏当前视图
            this.setVisibility(GONE);
            return;
        }

        // A touch in the gap between the outer edge and radii[0], or exactly on a boundary,
        // matches no ring and leaves ringIndex at 0. At the defaults, 250dp is below 274 and above
        // 243.3, so ring 0; 75dp is below 89.7 and above 59, so ring 6.
        int ringIndex = 0;
        for (int i = 0; i < radii.size(); i++) {
            if (radii.get(i) > distanceToCenter && radii.get(i + 1) < distanceToCenter) {
                ringIndex = i;
                break;
            }
        }
        // atan2 takes dy first; with screen y growing downward, the angle runs clockwise from the
        // positive x axis, the same convention drawArc uses. Adding 360 and taking the remainder
        // maps -180..180 into 0..360: dx = 10, dy = -10 gives -45, then 315, which takes the left
        // branch because that test includes 315.
        double angleRad = Math.atan2(upY - centerY, upX - centerX);
        float degrees = (float) Math.toDegrees(angleRad);
        degrees = (degrees + 360) % 360;
        if (degrees >= 270 && degrees <= 315) {
            //左边
            if (listener != null) {
                String prefix = getContext().getString(StringRes.ctb);
                String text;
                // Rings 5 and 6 both report the side prefix followed by the without string, while
                // color and threshold still come from their own index.
                if (ringIndex >= 5) {
                    text = prefix + " " + getContext().getString(StringRes.without);
                } else {
                    text = prefix + " " +
                            getContext().getString(leftTextResIds.get(ringIndex));
                }
                listener.onGelSelected(text, Color.parseColor(leftArcColors.get(ringIndex)), leftThresholds.get(ringIndex));
            }
        } else if (degrees > 315 && degrees <= 360) {
            //右边
            if (listener != null) {
                String prefix = getContext().getString(StringRes.cto);
                String text;
                if (ringIndex >= 5) {
                    text = prefix + " " + getContext().getString(StringRes.without);
                } else {
                    text = prefix + " " +
                            getContext().getString(rightTextResIds.get(ringIndex));
                }
                listener.onGelSelected(text, Color.parseColor(rightArcColors.get(ringIndex)), rightThresholds.get(ringIndex));
            }
        }
        // Also reached for angles outside 270..360, which report nothing.
        this.setVisibility(GONE);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setOnGelClickListener(OnGelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Every call notifies the listener, if one is set, whatever the value. Only VISIBLE
        // replays the grow animation.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // Replays the scale-in on each show; the GONE set by handleTouchUp instead sends
            // onGelVisibilityChanged(false).
            this.startAnimation(scaleAnimation);
            if (listener != null) {
                listener.onGelVisibilityChanged(true);
            }
        } else if (listener != null) {
            listener.onGelVisibilityChanged(false);
        }
    }

    /**
     * Fills the whole outer disc in the background color with the hole clipped away; save and
     * restore keep this clip from carrying over to the next step.
     */
    public final void drawCenterCircle(Canvas canvas) {
        canvas.save();
        centerPaint.setColor(backgroundColor);
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawCircle(centerX, centerY, outerRadius, centerPaint);
        canvas.restore();
    }

    /**
     * Wedges are drawn from the outermost ring inward with useCenter true, so each is a pie slice
     * reaching the center, and the next, smaller slice paints over its inner part. This leaves
     * ring i as the band between its radius and the next. The radii come from the fixed dp_592
     * size, which equals outerRadius when the view is laid out at its measured size.
     */
    public final void drawArcs(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < leftTextResIds.size(); i++) {
            float radius = getResources().getDimension(DimenIds.dp_592) / 2.0f - innerAndOuterCirclesDistance - ringStep * i;
            //该环的外接矩形
            RectF outerRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

            arcPaint.setColor(Color.parseColor(leftArcColors.get(i)));
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            canvas.drawArc(outerRect, 270, 45, true, arcPaint);

            arcPaint.setColor(Color.parseColor(rightArcColors.get(i)));
            canvas.drawArc(outerRect, 315, 45, true, arcPaint);

        }
        canvas.restore();
    }


    /**
     * Each label runs along the arc at its ring's outer radius. A vOffset of half a ring step
     * minus textHeight moves the baseline inward to the middle of the band.
     */
    public final void drawLabels(Canvas canvas) {
        //每一环的文字，最内环只画左侧文字
        for (int i = 0; i < leftTextResIds.size(); i++) {
            float radius = getResources().getDimension(DimenIds.dp_592) / 2.0f - innerAndOuterCirclesDistance - ringStep * i;
            RectF rect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

            Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
            labelPaint.getFontMetrics(fontMetrics);
            // ascent is negative and larger in size than descent, so textHeight is negative, and
            // subtracting it shifts the text inward by about half its height.
            float textHeight = (fontMetrics.descent + fontMetrics.ascent) / 2.0f;

            // Rings 0 to 5 get one label per wedge; the innermost ring, index 6, gets a single
            // label on a path spanning the full 90 degrees.
            if (i < leftTextResIds.size() - 1) {
                //不是最后一个
                float startAngle = 270;
                float endAngle = 315;
                float sweepAngle = endAngle - startAngle;
                Path labelPath = new Path();
                labelPath.addArc(rect, startAngle, sweepAngle);

                labelPaint.setColor(Color.parseColor(leftTextColors.get(i)));
                canvas.drawTextOnPath(getContext().getString(leftTextResIds.get(i)), labelPath, 0, ringStep / 2.0f - textHeight, labelPaint);

                startAngle = 315;
                endAngle = 360;
                sweepAngle = endAngle - startAngle;
                labelPath = new Path();
                labelPath.addArc(rect, startAngle, sweepAngle);

                labelPaint.setColor(Color.parseColor(rightTextColors.get(i)));
                canvas.drawTextOnPath(getContext().getString(rightTextResIds.get(i)), labelPath, 0, ringStep / 2.0f - textHeight, labelPaint);
            } else {
                float startAngle = 270;
                float endAngle = 360;
                float sweepAngle = endAngle - startAngle;
                Path labelPath = new Path();
                labelPath.addArc(rect, startAngle, sweepAngle);

                labelPaint.setColor(Color.parseColor(leftTextColors.get(i)));
                canvas.drawTextOnPath(getContext().getString(leftTextResIds.get(i)), labelPath, 0, ringStep / 2.0f - textHeight, labelPaint);
            }
        }
    }

    /**
     * Straight-line distance, used for a touch point and the center.
     */
    public static float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
    }

    /**
     * The cct argument of onGelSelected carries the threshold entry for the chosen ring and side.
     */
    public interface OnGelClickListener {
        void onGelSelected(String text, int color, int cct);

        void onGelVisibilityChanged(boolean show);
    }
}
