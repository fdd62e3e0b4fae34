package app.ui;

/* String resource ids, read from the aapt-made R. */
public abstract class StringRes {

}
