/*
 * Confirm-button handler of the fixture delete dialog: it asks the main view model to delete the
 * menu's device at the menu's list position.
 */
package com.valmelor.greenbean.ui.activity;

import com.valmelor.greenbean.ui.dialog.OnClickListener;

public class FixtureDeleteListener implements OnClickListener {

    public final FixturesMenuListener menuListener;

    public FixtureDeleteListener(FixturesMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick() {
        menuListener.activity.viewModel.deleteDevice(
                menuListener.device, menuListener.position);
    }
}
