package com.valmelor.greenbean.ui.activity;

import com.valmelor.greenbean.ui.dialog.OnClickListener;

/**
 * Deletes the device using the list position captured when its menu was opened.
 */
public class FixtureDeleteListener implements OnClickListener {

    public final FixturesMenuListener addFixturesDialogListener;

    public FixtureDeleteListener(FixturesMenuListener addFixturesDialogListener) {
        this.addFixturesDialogListener = addFixturesDialogListener;
    }

    @Override
    public void onClick() {
        addFixturesDialogListener.activity.viewModel.deleteDevice(
                addFixturesDialogListener.device, addFixturesDialogListener.position);
    }
}
