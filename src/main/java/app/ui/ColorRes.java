/*
 * Copies four color ids from R into static, non-final fields when the class loads; callers still
 * need a Context to turn them into color values.
 */
package app.ui;

/* Color resource ids, read from the aapt-made R. */
public abstract class ColorRes {

    public static int white = R.color.white;
    public static int silver_grey = R.color.silver_grey;
    public static int graphite_grey = R.color.graphite_grey;
    public static int pitch_black70 = R.color.pitch_black70;
}
