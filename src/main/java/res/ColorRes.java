package res;

import app.ui.R;

/* Color resource ids, read from the aapt-made R. */
public abstract class ColorRes {

}
