/*
 * Copies two animation ids from R into static fields when the class loads.
 */
package app.ui;

/* Anim resource ids, read from the aapt-made R. */
public abstract class AnimRes {

    public static int activity_alpha_in = R.anim.activity_alpha_in;
    public static int activity_alpha_out = R.anim.activity_alpha_out;
}
