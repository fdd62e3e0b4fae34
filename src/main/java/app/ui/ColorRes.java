package app.ui;

/* Color resource ids, read from the aapt-made R. */
public abstract class ColorRes {

}
