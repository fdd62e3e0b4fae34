/*
 * Re-exports three dialog style ids from app.ui.R as static ints, so callers can name them without
 * importing R.
 */
package res;

import app.ui.R;

/* Style resource ids, read from the aapt-made R. */
public abstract class StyleRes {

    public static int GeneralDialog = R.style.GeneralDialog;
    public static int GeneralDialogExternallyClickable = R.style.GeneralDialogExternallyClickable;
    public static int EffectHsiDialog = R.style.EffectHsiDialog;
}
