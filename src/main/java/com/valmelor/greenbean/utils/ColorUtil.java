/*
 * Converts a colour temperature in kelvin to an approximate opaque RGB colour, using separate
 * curve fits for red, green and blue that switch over at 6600 K.
 */
package com.valmelor.greenbean.utils;

import android.graphics.Color;

/**
 * Colours of white light.
 */
public class ColorUtil {

    /**
     * The RGB colour of a black body at the given temperature in kelvin (Tanner Helland's fit,
     * valid from 1000 K to 40000 K), opaque.
     */
    public static int getColorFromTemperature(int kelvin) {
        // The input is clamped to 1000..40000 K and divided by 100, so 6500 K becomes 65 and uses
        // the warm-side branches.
        double temp = Math.max(1000, Math.min(40000, kelvin)) / 100.0;
        double red;
        double green;
        double blue;
        if (temp <= 66) {
            red = 255;
            green = 99.4708025861 * Math.log(temp) - 161.1195681661;
        } else {
            red = 329.698727446 * Math.pow(temp - 60, -0.1332047592);
            green = 288.1221695283 * Math.pow(temp - 60, -0.0755148492);
        }
        // Blue is full at 6600 K and above and zero at 1900 K and below; in between it follows a
        // log curve.
        if (temp >= 66) {
            blue = 255;
        } else if (temp <= 19) {
            blue = 0;
        } else {
            blue = 138.5177312231 * Math.log(temp - 10) - 305.0447927307;
        }
        return Color.rgb(clamp(red), clamp(green), clamp(blue));
    }

    private static int clamp(double value) {
        // Near the ends of the range the fits can leave 0..255, so each channel is rounded and
        // then clamped before Color.rgb.
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
