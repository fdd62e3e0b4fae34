/*
 * Draws a stroked background ring, a progress arc over it, a centered whole-number percentage and,
 * when timeVisible is set, a remaining-time line below it. The constructor reads the XML
 * attributes into fields and then builds four Paint objects from them, so later writes to the
 * color, width or text-size fields do not reach the paints. onSizeChanged computes arcBounds,
 * which onDraw needs. The progress, time and visibility setters store the new value and call
 * invalidate so the next onDraw uses it.
 */
package com.valmelor.greenbean.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.ui.StringRes;
import app.ui.StyleableRes;

/**
 * 圆形进度条
 */
public class CircularProgressBar extends View {

    /**
     * 进度最大值
     */
    public int max;

    /**
     * 进度当前值
     */
    public int progress;

    /**
     * 倒计时
     */
    public int time;

    /**
     * 是否显示倒计时
     */
    public boolean timeVisible = true;

    /**
     * 绘制环状时的画笔配置
     */
    public Paint annulusPaint;

    /**
     * 环的颜色
     */
    public int annulusColor;

    /**
     * 环的宽度
     */
    public float annulusWidth;

    /**
     * 扫描的位置起点
     */
    public int startAngle;

    /**
     * 扫描的角度
     */
    public int sweepAngle;

    /**
     * 绘制进度时的画笔配置
     */
    public Paint progressPaint;

    /**
     *进度的颜色
     */
    public int progressColor;

    /**
     * 扫描的位置
     */
    public RectF arcBounds;

    /**
     * 绘制进度文字的画笔配置
     */
    public Paint progressTextPaint;

    /**
     * 进度文字的字号
     */
    public float progressTextSize;

    /**
     * 文字的颜色
     */
    public int textColor;

    /**
     * 绘制倒计时的画笔配置
     */
    public Paint timePaint;

    /**
     * 文字的字号
     */
    public float timeTextSize;

    /**
     * 字体
     */
    public String fontFamily;

    /**
     * Kept so drawTime can load its string resources.
     */
    public Context context;


    /**
     * Constructor used for XML inflation; it passes defStyleAttr 0, so only the attributes and
     * theme supply values.
     */
    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The order matters: initPaints copies the widths, colors, sizes and font read by
        // initAttributes.
        initAttributes(context, attrs, defStyleAttr);
        initPaints();
    }


    /**
     * 从xml中取值
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.CircularProgress, defStyleAttr, 0);

        max = array.getInteger(StyleableRes.CircularProgress_max, 100);
        progress = array.getInteger(StyleableRes.CircularProgress_progress, 0);
        time = array.getInteger(StyleableRes.CircularProgress_time, 0);
        timeVisible = array.getBoolean(StyleableRes.CircularProgress_timeVisible, true);

        annulusColor = array.getColor(StyleableRes.CircularProgress_annulusColor, Color.TRANSPARENT);
        // The default of 20 is in pixels, because getDimension returns its fallback unchanged.
        annulusWidth = array.getDimension(StyleableRes.CircularProgress_annulusWidth, 20);

        startAngle = array.getInteger(StyleableRes.CircularProgress_startAngle, 0);
        // Canvas angles run clockwise from the 3 o'clock position, so the defaults draw a full
        // ring starting at the right.
        sweepAngle = array.getInteger(StyleableRes.CircularProgress_sweepAngle, 360);

        progressColor = array.getColor(StyleableRes.CircularProgress_progressColor, Color.TRANSPARENT);

        textColor = array.getColor(StyleableRes.CircularProgress_textColor, Color.TRANSPARENT);
        progressTextSize = array.getDimension(StyleableRes.CircularProgress_progressTextSize, 0);
        timeTextSize = array.getDimension(StyleableRes.CircularProgress_timeTextSize, 0);
        fontFamily = array.getString(StyleableRes.CircularProgress_fontFamily);

        // The TypedArray must not be read after recycle, so every attribute is copied to a field
        // first.
        array.recycle();
    }

    /**
     * 初始化画笔
     */
    public final void initPaints() {

        // 环
        annulusPaint = new Paint();
        annulusPaint.setAntiAlias(true);
        annulusPaint.setDither(true);
        annulusPaint.setStyle(Paint.Style.STROKE);
        // Round caps extend each end of the arc by half the stroke width past its start and sweep
        // angles.
        annulusPaint.setStrokeCap(Paint.Cap.ROUND);
        annulusPaint.setStrokeWidth(annulusWidth);
        annulusPaint.setColor(annulusColor);

        // 进度
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // The progress stroke has the same width as the ring, so the progress arc exactly covers
        // part of the ring.
        progressPaint.setStrokeWidth(annulusWidth);
        progressPaint.setColor(progressColor);

        // 进度文字
        progressTextPaint = new Paint();
        progressTextPaint.setAntiAlias(true);
        progressTextPaint.setDither(true);
        progressTextPaint.setTextAlign(Paint.Align.CENTER);
        progressTextPaint.setTextSize(progressTextSize);
        progressTextPaint.setColor(textColor);
        progressTextPaint.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));

        // 倒计时文字
        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setDither(true);
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setTextSize(timeTextSize);
        timePaint.setColor(textColor);
        timePaint.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The value is not clamped, so a progress above max gives an arc longer than sweepAngle.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
        invalidate();
    }

    public void setTimeVisible(boolean timeVisible) {
        this.timeVisible = timeVisible;
        invalidate();
    }

    /**
     * 绘制环
     */
    public final void drawAnnulus(Canvas canvas) {
        // useCenter is false, so only the stroked arc is drawn, with no wedge to the center.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, annulusPaint);
    }

    /**
     *  绘制进度
     */
    public final void drawProgress(Canvas canvas) {
        // Progress maps onto the ring's sweepAngle. For example, 25 of 100 on a full 360° ring
        // gives 90°, drawn from startAngle.
        float progressAngle = ((float) progress * sweepAngle) / max;
        // Starts at the same startAngle as the ring, so progress grows over the ring from the same
        // end.
        canvas.drawArc(arcBounds, startAngle, progressAngle, false, progressPaint);
    }

    /**
     * 绘制进度文字
     */
    public final void drawProgressText(Canvas canvas) {
        // 绘制进度文字的绘制范围
        Rect progressTextBounds = new Rect();

        // The percentage is truncated, not rounded: progress 33 of max 200 gives 16.5, shown as
        // "16%".
        String progressText = ((int) (((float) progress / max) * 100)) + "%";
        progressTextPaint.getTextBounds(progressText, 0, progressText.length(), progressTextBounds);
        // The x coordinate is the center because the paint is center-aligned. y is the baseline,
        // so moving it down by half the text height roughly centers the glyphs vertically.
        canvas.drawText(progressText, (float) getWidth() / 2, (float) getHeight() / 2 + progressTextBounds.height() / 2f, progressTextPaint);
    }

    /**
     * 绘制倒计时文字
     */
    public final void drawTime(Canvas canvas) {
        // 绘制时间文字的绘制范围
        Rect timeTextBounds = new Rect();

        String timeText;
        // Values under 60 go unchanged into the seconds string. Otherwise time / 60 + 1 goes into
        // the minutes string, so 60 gives 2 and 125 gives 3.
        if (time < 60) {
            timeText = context.getString(StringRes.remainingSecondsTip, time);
        } else {
            timeText = context.getString(StringRes.remainingMinutesTip, time / 60 + 1);
        }
        timePaint.getTextBounds(timeText, 0, timeText.length(), timeTextBounds);
        // The baseline sits at two thirds of the height plus the text height, which puts this line
        // below the percentage.
        canvas.drawText(timeText, (float) getWidth() / 2, (float) getHeight() / 1.5f + timeTextBounds.height(), timePaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is drawn first so the progress arc and the text paint over it.
        drawAnnulus(canvas);
        drawProgress(canvas);
        drawProgressText(canvas);
        if (timeVisible) {
            drawTime(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds are inset by half the stroke so the whole stroke stays inside the view: a
        // 200×200 view with width 20 gives 10..190. A non-square view gives an oval.
        arcBounds = new RectF(annulusWidth / 2,
                annulusWidth / 2,
                w - annulusWidth / 2,
                h - annulusWidth / 2);
    }

}
