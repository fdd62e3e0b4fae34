/*
 * Callbacks for a RangeSeekBar: onRangeChanged carries both thumb values, and the tracking pair
 * marks the start and end of a touch on one thumb, with isLeft telling which thumb.
 */
package app.seekbar;

import com.valmelor.greenbean.ui.widget.seekbar.RangeSeekBar;

/**
 * Reports the values of a RangeSeekBar. isFromUser is false when the values were set by code.
 */
public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
