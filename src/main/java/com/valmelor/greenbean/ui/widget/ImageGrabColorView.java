/*
 * Shows a picture scaled to fit inside the view and centered, with a draggable focus marker on
 * top, and reports the color under the finger as hue, saturation and a full-brightness RGB.
 * onSizeChanged centers the marker. onDraw recomputes the picture's scale and offsets from the
 * current bitmap drawable on each draw, and notifyColorAt inverts that mapping, so it reports
 * nothing until a bitmap has been drawn. Dragging moves the marker and reports continuously.
 */
package com.valmelor.greenbean.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.DimenIds;
import app.ui.DrawableRes;

public class ImageGrabColorView extends AppCompatImageView {

    public interface OnPictureColorListener {
        void onColorPicked(int rgb, int hue, int saturation);
    }

    /**
     * Reused on each draw to scale the picture and then shift it by the offsets.
     */
    public Matrix matrix;

    public Bitmap pictureBitmap;

    public int pictureWidth;

    public int pictureHeight;

    /**
     * pictureScale, offsetX and offsetY are set in onDraw and read by notifyColorAt and the drag
     * limits.
     */
    public float pictureScale;

    public int offsetX;

    public int offsetY;

    public Bitmap focusBitmap;


    /**
     * Top-left corner of the marker in view coordinates; the marker's center is this plus half its
     * size.
     */
    public float focusX;
    public float focusY;

    public int focusWidth;
    public int focusHeight;

    public int viewWidth;
    public int viewHeight;

    public OnPictureColorListener listener;

    /**
     * Starts true, so the first draw with a picture reports the marker-center color once and then
     * clears it.
     */
    public boolean pendingCenter = true;

    /**
     * Needs onSizeChanged to have run first; before that the view and marker sizes are 0 and the
     * marker lands at the origin.
     */
    public void setPendingCenter(boolean pendingCenter) {
        this.pendingCenter = pendingCenter;
        this.focusX = (this.viewWidth - this.focusWidth) * 0.5f;
        this.focusY = (this.viewHeight - this.focusHeight) * 0.5f;
        invalidate();
    }

    /**
     * Scales the marker image to a dp_39 square without filtering; onSizeChanged later copies its
     * size into focusWidth and focusHeight.
     */
    public final void initFocusBitmap() {
        int focusWidth = (int) getResources().getDimension(DimenIds.dp_39);

        matrix = new Matrix();

        focusBitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.icon_peripheral_detail_image_picker_focus);

        focusBitmap = Bitmap.createScaledBitmap(focusBitmap, focusWidth, focusWidth, false);

    }

    public ImageGrabColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageGrabColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initFocusBitmap();

    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (drawable instanceof BitmapDrawable && getWidth() > 0 && getHeight() > 0) {
            pictureBitmap = ((BitmapDrawable) drawable).getBitmap();

            if (pictureBitmap == null) {
                return;
            }

            pictureWidth = pictureBitmap.getWidth();
            pictureHeight = pictureBitmap.getHeight();

            // Fit-inside scale. Example: a 600x400 view with a 1200x600 picture gives min(0.5,
            // 0.667) = 0.5, a 600x300 image, offsetX 0 and offsetY 50, so the picture is centered
            // with bands above and below.
            pictureScale = Math.min((float) viewWidth / pictureWidth, (float) viewHeight / pictureHeight);

            int scaledWidth = Math.round(pictureWidth * pictureScale);
            int scaledHeight = Math.round(pictureHeight * pictureScale);

            offsetX = (viewWidth - scaledWidth) / 2;
            offsetY = (viewHeight - scaledHeight) / 2;

            // Scaling comes first and translating second, so the offsets are in view pixels rather
            // than bitmap pixels.
            matrix.reset();
            matrix.postScale(pictureScale, pictureScale);
            matrix.postTranslate(offsetX, offsetY);

            canvas.drawBitmap(pictureBitmap, matrix, null);
        } else {
            super.onDraw(canvas);
        }


        // Drawn after the picture so the marker sits on top.
        if (focusBitmap != null) {
            canvas.drawBitmap(focusBitmap, focusX, focusY, null);
        }

        // This comes after the scale and offsets above are set, because notifyColorAt divides by
        // pictureScale and reads pictureBitmap; without a picture the report waits for one.
        if (pendingCenter && pictureBitmap != null) {
            pendingCenter = false;
            notifyColorAt(focusX + focusWidth * 0.5f, focusY + focusHeight * 0.5f);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Relies on focusBitmap from the constructor; each size change recenters the marker.
        this.focusWidth = focusBitmap.getWidth();
        this.focusHeight = focusBitmap.getHeight();
        this.focusX = (this.viewWidth - this.focusWidth) * 0.5f;
        this.focusY = (this.viewHeight - this.focusHeight) * 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                //父控件如果干预子控件的事件拦截（onInterceptTouchEvent），那么这个子控件ACTION_DOWN之后的后续事件不再交给父控件的onInterceptTouchEvent方法处理，而是直接交由这个子控件的onTouchEvent处理。
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:

                float touchX = event.getX();
                float touchY = event.getY();

                // Centers the marker on the finger, then clamps it so its center stays within the
                // picture's band, from offsetX to viewWidth - offsetX and likewise vertically.
                this.focusX = touchX - this.focusWidth * 0.5f;
                this.focusY = touchY - this.focusHeight * 0.5f;

                this.focusX = Math.max(0 - this.focusWidth * 0.5f + this.offsetX, Math.min(this.viewWidth - this.focusWidth * 0.5f - this.offsetX, this.focusX));
                this.focusY = Math.max(0 - this.focusHeight * 0.5f + this.offsetY, Math.min(this.viewHeight - this.focusHeight * 0.5f - this.offsetY, this.focusY));

                // Reports the raw touch point rather than the clamped marker center; notifyColorAt
                // clamps to the nearest edge pixel on its own.
                notifyColorAt(touchX, touchY);

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void notifyColorAt(float x, float y) {
        if (pictureBitmap == null) {
            return;
        }

        // Inverts the draw mapping: in the example above, a touch at (300, 200) becomes ((300 - 0)
        // / 0.5, (200 - 50) / 0.5) = (600, 300) in the bitmap.
        int bitmapX = Math.round((x - offsetX) / pictureScale);
        int bitmapY = Math.round((y - offsetY) / pictureScale);

        bitmapX = Math.max(0, Math.min(pictureWidth - 1, bitmapX));
        bitmapY = Math.max(0, Math.min(pictureHeight - 1, bitmapY));

        int pixel = pictureBitmap.getPixel(bitmapX, bitmapY);

        // Drops alpha before the HSV conversion.
        int sRGBColor = Color.rgb(Color.red(pixel), Color.green(pixel), Color.blue(pixel));

        float[] hsv = new float[3];
        Color.colorToHSV(sRGBColor, hsv);

        int hue = Math.round(hsv[0]);
        int saturation = Math.round(hsv[1] * 100);

        // Hue and saturation are rounded and value is forced to 1, so a dark red pixel such as
        // (128, 0, 0) reports hue 0, saturation 100 and pure red (255, 0, 0).
        int newRGBColor = Color.HSVToColor(new float[]{hue, saturation / 100.0f, 1.0f});

        if (listener != null) {
            listener.onColorPicked(newRGBColor, hue, saturation);
        }

    }

    public void setOnPictureColorListener(OnPictureColorListener listener) {
        this.listener = listener;
    }
}
