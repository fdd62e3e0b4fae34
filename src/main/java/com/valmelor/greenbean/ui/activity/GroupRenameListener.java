/*
 * Positive-button handler of the group rename dialog: the entered text goes to the view model's
 * updateGroup along with the activity, the menu's scene ID and the group.
 */
package com.valmelor.greenbean.ui.activity;

import com.valmelor.greenbean.ui.dialog.OnClickListener;

public class GroupRenameListener implements OnClickListener {

    public final GroupMenuListener menuListener;

    public GroupRenameListener(GroupMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(String content) {
        menuListener.activity.viewModel.updateGroup(menuListener.activity, menuListener.sceneId, menuListener.group, content);
    }
}
