package res;

import app.ui.R;

/* Style resource ids, read from the aapt-made R. */
public abstract class StyleRes {

}
