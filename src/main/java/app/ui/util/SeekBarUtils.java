package app.ui.util;

import android.widget.SeekBar;

public abstract class SeekBarUtils {

    /**
     * Sets the {@link SeekBar#setProgress(int) progress} of a SeekBar. Does nothing if it is the currently set progress.
     *
     * @param seekBar The seek bar to be updated.
     * @param progress The value to set.
     */
    public static void setProgressIfChanged(SeekBar seekBar, int progress) {
        // setProgress clamps to the bar's range, so an out-of-range value never matches and is set
        // again on each call.
        if (progress != seekBar.getProgress()) {
            seekBar.setProgress(progress);
        }
    }
}
