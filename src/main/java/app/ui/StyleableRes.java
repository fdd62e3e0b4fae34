package app.ui;

/* Styleable resource ids, read from the aapt-made R. */
public abstract class StyleableRes {

}
