package app.ui.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class ViewUtils {

    /**
     * Sets the given {@link Drawable} as the background of the {@link View}.
     *
     * @param view View to have its background configured.
     * @param background Drawable to be assigned as a background.
     */
    public static void applyBackground(View view, Drawable background) {
        // Passing null removes the view's current background.
        view.setBackground(background);
    }
}
