/*
 * Confirm-button handler of the group delete dialog: it calls the view model's deleteGroup with
 * the activity, the menu's group and its list position.
 */
package com.valmelor.greenbean.ui.activity;

import com.valmelor.greenbean.ui.dialog.OnClickListener;

public class GroupDeleteListener implements OnClickListener {

    public final GroupMenuListener menuListener;

    public GroupDeleteListener(GroupMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick() {
        menuListener.activity.viewModel.deleteGroup(menuListener.activity,
                menuListener.group, menuListener.position);
    }
}
