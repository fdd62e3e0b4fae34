/*
 * Receives the fan mode dialog's three choices for one group and forwards each as the matching
 * FanModeType to the main view model, along with the scene ID and group held by the menu listener
 * that opened the dialog.
 */
package com.valmelor.greenbean.ui.activity;

import com.valmelor.greenbean.model.enumerate.FanModeType;
import com.valmelor.greenbean.ui.dialog.FanModeDialog;

public class GroupFanModeListener implements FanModeDialog.OnDialogButtonListener {

    public final GroupMenuListener menuListener;

    public GroupFanModeListener(GroupMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onSmartMode() {
        menuListener.activity.viewModel.updateGroupFanMode(menuListener.sceneId, menuListener.group, FanModeType.SmartMode);
    }

    @Override
    public void onPerformanceMode() {
        menuListener.activity.viewModel.updateGroupFanMode(menuListener.sceneId, menuListener.group, FanModeType.PerformanceMode);
    }

    @Override
    public void onQuietMode() {
        menuListener.activity.viewModel.updateGroupFanMode(menuListener.sceneId, menuListener.group, FanModeType.QuietMode);
    }
}
