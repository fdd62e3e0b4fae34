/*
 * Receives the fan mode dialog's three choices for one fixture and forwards each as the matching
 * FanModeType to the main view model, together with the device held by the menu listener that
 * opened the dialog.
 */
package com.valmelor.greenbean.ui.activity;

import com.valmelor.greenbean.model.enumerate.FanModeType;
import com.valmelor.greenbean.ui.dialog.FanModeDialog;

public class FixtureFanModeListener implements FanModeDialog.OnDialogButtonListener {

    public final FixturesMenuListener menuListener;

    public FixtureFanModeListener(FixturesMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onSmartMode() {
        menuListener.activity.viewModel.updateDeviceFanMode(menuListener.device, FanModeType.SmartMode);
    }

    @Override
    public void onPerformanceMode() {
        menuListener.activity.viewModel.updateDeviceFanMode(menuListener.device, FanModeType.PerformanceMode);
    }

    @Override
    public void onQuietMode() {
        menuListener.activity.viewModel.updateDeviceFanMode(menuListener.device, FanModeType.QuietMode);
    }
}
