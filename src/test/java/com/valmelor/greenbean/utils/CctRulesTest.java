/*
 * Checks BitmapUtil.getCctFromBitmap on solid-colour bitmaps from filled(), including how the
 * result is held to the given minimum and maximum. Also checks the channel balance of
 * ColorUtil.getColorFromTemperature for warm, neutral and cold temperatures.
 */
package com.valmelor.greenbean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CCT measured from a picture and the colour shown for a CCT. */
@RunWith(RobolectricTestRunner.class)
public class CctRulesTest {

    /**
     * The bitmap is 200 × 100, so the mixed picture below can be split into two 100-column halves.
     */
    private static Bitmap filled(int color) {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void whiteIsDaylightAndTheRangeHolds() {
        // sRGB white is D65: about 6500 K
        int white = BitmapUtil.getCctFromBitmap(filled(Color.WHITE), 2000, 10000);
        // Allows 5 K either side of 6504 and puts the measured value into the failure message.
        assertTrue(String.valueOf(white), Math.abs(white - 6504) <= 5);
        // The same picture is held within the light's range
        assertEquals(5600, BitmapUtil.getCctFromBitmap(filled(Color.WHITE), 2700, 5600));
        // Candle light is warmer than the light can go; black has no colour and gives the minimum
        assertEquals(2700, BitmapUtil.getCctFromBitmap(filled(Color.rgb(255, 120, 20)), 2700, 6500));
        assertEquals(2700, BitmapUtil.getCctFromBitmap(filled(Color.BLACK), 2700, 6500));
        // Half warm, half cold averages in between
        Bitmap mixed = filled(Color.rgb(255, 196, 137));
        // Columns 100..199 are repainted cold, leaving the left half warm.
        for (int x = 100; x < 200; x++) for (int y = 0; y < 100; y++) mixed.setPixel(x, y, Color.rgb(200, 220, 255));
        // The wide 1000..20000 range keeps either value from being clamped, so the comparison sees
        // the raw measurements.
        int warm = BitmapUtil.getCctFromBitmap(filled(Color.rgb(255, 196, 137)), 1000, 20000);
        int mid = BitmapUtil.getCctFromBitmap(mixed, 1000, 20000);
        assertTrue(warm + " < " + mid, warm < mid && mid < 10000);
    }

    @Test
    public void temperatureColours() {
        // 6600 K must give exactly white; below it red stays at 255, and above it blue does.
        assertEquals(Color.WHITE, ColorUtil.getColorFromTemperature(6600));
        int warm = ColorUtil.getColorFromTemperature(2700);
        assertEquals(255, Color.red(warm));
        assertTrue(Color.green(warm) > Color.blue(warm) && Color.blue(warm) > 0);
        int cold = ColorUtil.getColorFromTemperature(10000);
        assertEquals(255, Color.blue(cold));
        assertTrue(Color.red(cold) < 255);
    }
}
