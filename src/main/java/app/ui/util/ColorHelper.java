/*
 * Static helpers that wrap one packed color int as a single-color ColorStateList or a
 * ColorDrawable, for callers needing those types.
 */
package app.ui.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;

/**
 * Wraps {@link ColorStateList#valueOf(int)} and the {@link ColorDrawable} constructor.
 */
public abstract class ColorHelper {

    public static ColorStateList toColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    public static ColorDrawable toColorDrawable(int color) {
        return new ColorDrawable(color);
    }
}
