package com.valmelor.greenbean.ui.activity;

import com.valmelor.greenbean.ui.dialog.OnClickListener;

/**
 * Deletes the group using the list position captured when its menu was opened.
 */
public class GroupDeleteListener implements OnClickListener {

    public final GroupMenuListener addFixturesDialogListener;

    public GroupDeleteListener(GroupMenuListener addFixturesDialogListener) {
        this.addFixturesDialogListener = addFixturesDialogListener;
    }

    @Override
    public void onClick() {
        addFixturesDialogListener.activity.viewModel.deleteGroup(addFixturesDialogListener.activity,
                addFixturesDialogListener.group, addFixturesDialogListener.position);
    }
}
