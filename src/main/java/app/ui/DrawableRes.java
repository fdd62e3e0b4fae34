package app.ui;

/* Drawable resource ids, read from the aapt-made R. */
public abstract class DrawableRes {

}
