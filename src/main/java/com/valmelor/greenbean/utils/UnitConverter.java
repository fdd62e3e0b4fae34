/*
 * Converts dp and sp values to pixels through TypedValue and the display metrics of the context's
 * resources; dp results are rounded to int, sp results stay float.
 */
package com.valmelor.greenbean.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp and sp to pixels with the display metrics of the given context.
 */
public class UnitConverter {

    /**
     * Rounds to the nearest pixel, e.g. 24dp at density 3 gives 72.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static float spToPx(Context context, float sp) {
        // sp is scaled by the user's font scale as well as density, e.g. 10sp at density 2 and
        // font scale 1.5 gives 30.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
