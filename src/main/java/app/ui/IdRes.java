package app.ui;

/* Id resource ids, read from the aapt-made R. */
public abstract class IdRes {

}
