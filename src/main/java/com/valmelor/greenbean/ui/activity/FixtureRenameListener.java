/*
 * Positive-button handler of the fixture rename dialog: the entered text goes to the view model's
 * insertDevice together with the activity and the menu's device.
 */
package com.valmelor.greenbean.ui.activity;

import com.valmelor.greenbean.ui.dialog.OnClickListener;

public class FixtureRenameListener implements OnClickListener {

    public final FixturesMenuListener menuListener;

    public FixtureRenameListener(FixturesMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(String content) {
        menuListener.activity.viewModel.insertDevice(menuListener.activity, menuListener.device, content);
    }
}
