/*
 * Holds the upgrade screen's progress percentage, seconds left and time-label visibility as
 * LiveData for its views to observe, and each setter replaces one value.
 */
package com.valmelor.greenbean.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.valmelor.greenbean.base.BaseViewModel;

/**
 * Upgrade progress shown by the circular progress bar: percentage, seconds left and whether the
 * time is shown.
 */
public class UpgradeActivityViewModel extends BaseViewModel {

    /**
     * Starts at 0, so a view bound before the first report draws an empty bar.
     */
    public final MutableLiveData<Integer> progress = new MutableLiveData<>(0);

    public final MutableLiveData<Integer> time = new MutableLiveData<>(0);

    /**
     * Stays hidden until setTimeVisible(true) is called.
     */
    public final MutableLiveData<Boolean> timeVisible = new MutableLiveData<>(false);

    /**
     * LiveData.setValue must run on the main thread, so these setters are called from there.
     */
    public void setProgress(int value) {
        progress.setValue(value);
    }

    public void setTime(int value) {
        time.setValue(value);
    }

    public void setTimeVisible(boolean visible) {
        timeVisible.setValue(visible);
    }
}
