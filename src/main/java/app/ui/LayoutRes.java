package app.ui;

/* Layout resource ids, read from the aapt-made R. */
public abstract class LayoutRes {

}
