package app.ui.util;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.widget.TextView;

public abstract class TextViewUtils {

    /**
     * Returns true when the two sequences differ in nullness, length or any character.
     */
    public static boolean isTextDifferent(CharSequence t1, CharSequence t2) {

        // Exactly one null counts as different. Both null count as equal.
        if ((t1 == null) != (t2 == null)) {
            return true;
        }

        if (t1 == null) {
            return false;
        }

        // t2 is non-null here because the nullness check above passed.
        int len = t1.length();
        if (len != t2.length()) {
            return true;
        }

        // Only chars are compared, so spans and styling are ignored.
        for (int i = 0; i < len; i++) {
            if (t1.charAt(i) != t2.charAt(i)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps the existing left, right and bottom drawables. A null topDrawable removes only the top
     * one.
     */
    public static void setTopDrawable(TextView textView, Drawable topDrawable) {
        setDrawableBounds(topDrawable);
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        // The compound drawables are in order [left, top, right, bottom].
        textView.setCompoundDrawables(compoundDrawables[0], topDrawable, compoundDrawables[2], compoundDrawables[3]);
    }

    /**
     * setCompoundDrawables needs bounds already set, so the intrinsic size is used. Null is
     * skipped.
     */
    public static void setDrawableBounds(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    /**
     * Sets the text of a TextView. Does nothing if the TextView already has
     * the same text.
     *
     * @param textView The TextView to be updated.
     * @param text The text to set.
     */
    public static void setTextIfChanged(TextView textView, CharSequence text) {
        CharSequence existingText = textView.getText();
        if (text == existingText) {
            return;
        }
        if (text == null && existingText.length() == 0) {
            // Null text counts as equal to the empty text already shown.
            return;
        }
        // Spanned text is compared with equals.
        if ((text instanceof Spanned) ? text.equals(existingText) : !isTextDifferent(text, existingText)) {
            return;
        }
        textView.setText(text);
    }
}
