/*
 * Samples a grid of pixels, averages them in linear light, and turns the average colour into a
 * kelvin value clamped to the caller's bounds. linear undoes the sRGB transfer curve of each
 * 0..255 channel before averaging, so bright and dark pixels are weighted by real light rather
 * than by their encoded values.
 */
package com.valmelor.greenbean.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Measures the correlated colour temperature of a picture.
 */
public class BitmapUtil {

    /** At most this many pixels are read along each side. */
    private static final int SAMPLES = 64;

    /**
     * Averages the picture's linear sRGB, converts it to CIE xy and applies McCamy's formula. The
     * result is held within [minCct, maxCct]; a black or empty picture gives minCct.
     */
    public static int getCctFromBitmap(Bitmap bitmap, int minCct, int maxCct) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == 0 || height == 0) {
            return minCct;
        }
        // A 1000-pixel-wide picture gives step 15 and samples x = 7, 22, … 997, which is 67
        // columns. Widths under 128 give step 1, so every pixel is read. Starting at half a step
        // centres each sample in its cell.
        int stepX = Math.max(1, width / SAMPLES);
        int stepY = Math.max(1, height / SAMPLES);
        double r = 0, g = 0, b = 0;
        int count = 0;
        for (int y = stepY / 2; y < height; y += stepY) {
            for (int x = stepX / 2; x < width; x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                r += linear(Color.red(pixel));
                g += linear(Color.green(pixel));
                b += linear(Color.blue(pixel));
                count++;
            }
        }
        // Width and height are both positive here, so count is at least 1 and the division is
        // defined.
        r /= count;
        g /= count;
        b /= count;
        // sRGB (D65) to XYZ
        double X = 0.4124 * r + 0.3576 * g + 0.1805 * b;
        double Y = 0.2126 * r + 0.7152 * g + 0.0722 * b;
        double Z = 0.0193 * r + 0.1192 * g + 0.9505 * b;
        double sum = X + Y + Z;
        if (sum <= 0) {
            return minCct;
        }
        double cx = X / sum;
        double cy = Y / sum;
        // When cy is 0.1858 the denominator is zero. n is then infinite and the result is clamped
        // to a bound, or n is NaN when cx is also 0.3320, which the check below turns into minCct.
        double n = (cx - 0.3320) / (0.1858 - cy);
        double cct = 449 * n * n * n + 3525 * n * n + 6823.3 * n + 5520.33;
        if (Double.isNaN(cct)) {
            return minCct;
        }
        return (int) Math.max(minCct, Math.min(maxCct, Math.round(cct)));
    }

    private static double linear(int channel) {
        double c = channel / 255.0;
        // Channel 128 gives about 0.216, so a mid-grey pixel carries roughly a fifth of white's
        // light.
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }
}
