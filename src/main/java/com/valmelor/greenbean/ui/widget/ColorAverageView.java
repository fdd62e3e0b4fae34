package com.valmelor.greenbean.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.ui.StyleableRes;

/**
 * Splits the width into equal vertical blocks, one per color (the last also takes the leftover
 * pixels), and rounds only the outer corners of the first and last block.
 */
public class ColorAverageView extends View {

    public Paint paint;
    public int[] colors;
    public float cornerRadius;

    public RectF rect;
    public Path path;

    public ColorAverageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorAverageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
        initPaint();
        initShapes();
    }

    /**
     * 初始化画笔
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
    }

    /**
     * 初始化形状
     */
    public final void initShapes() {
        rect = new RectF();
        path = new Path();
    }

    /**
     * 从xml中取值
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.ColorAverageView, defStyleAttr, 0);

        // 颜色列表
        int colorListResourceId = array.getResourceId(StyleableRes.ColorAverageView_colorList, 0);
        // Without a colorList, colors stays null and onDraw draws nothing until setColors supplies
        // a non-empty array.
        if (colorListResourceId != 0) {
            colors = getResources().getIntArray(colorListResourceId);
        }

        // 圆角的半径
        cornerRadius = array.getDimension(StyleableRes.ColorAverageView_cornerRadius, 20);

        array.recycle();
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (colors == null || colors.length == 0) {
            return;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // 需要绘制的块数
        int count = colors.length;
        // 每一块的宽度
        int blockWidth = viewWidth / count;

        // 画块
        for (int i = 0; i < count; i++) {
            // 块的大小
            rect.set(i * blockWidth, 0, i == count - 1 ? viewWidth : i * blockWidth + blockWidth, viewHeight);
            // 取得当前的颜色
            paint.setColor(colors[i]);
            // 每绘制完一块，Path都要重置一次
            path.reset();
            // 在第一块和最后一块的两端画圆角矩形
            if (i == 0) {
                // Radii come in (x, y) pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, so this rounds the left side. With a single color only this
                // branch runs, and it rounds the right side too.
                float right = count == 1 ? cornerRadius : 0;
                path.addRoundRect(rect,
                        new float[]{cornerRadius, cornerRadius, right, right, right, right, cornerRadius, cornerRadius}, Path.Direction.CW);
            } else if (i == count - 1) {
                path.addRoundRect(rect,
                        new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0}, Path.Direction.CW);
            } else {
                path.addRect(rect, Path.Direction.CW);
            }
            // 绘制块
            canvas.drawPath(path, paint);
        }
    }

}
