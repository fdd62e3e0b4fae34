/*
 * Converts a pixel position in an analysed source image to the matching position in a preview
 * view, using one uniform scale and a centring offset.
 */
package app.util;

import android.graphics.Point;

/**
 * Maps a point of the analysed image into the preview view, which shows the image scaled to fill
 * the view and centred (the part that does not fit is cropped).
 */
public final class CoordinateUtil {

    private CoordinateUtil() {
    }

    public static Point mapToView(int x, int y, int srcWidth, int srcHeight, int viewWidth, int viewHeight) {
        // The larger of the two scales makes the image cover the view, as centre-crop does. For
        // example, a 640x480 image in a 1080x1920 view gives ratios 1.6875 and 4, so the ratio is
        // 4. The scaled width of 2560 overhangs by 740 on the left, and top is 0. Point (320, 240)
        // maps to (540, 960), the view's centre, while x = 0 maps to -740, outside the view. The
        // casts truncate toward zero.
        float ratio = Math.max(viewWidth / (float) srcWidth, viewHeight / (float) srcHeight);
        float left = (srcWidth * ratio - viewWidth) / 2f;
        float top = (srcHeight * ratio - viewHeight) / 2f;
        return new Point((int) (x * ratio - left), (int) (y * ratio - top));
    }
}
