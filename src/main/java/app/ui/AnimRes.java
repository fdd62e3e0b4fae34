package app.ui;

/* Anim resource ids, read from the aapt-made R. */
public abstract class AnimRes {

}
