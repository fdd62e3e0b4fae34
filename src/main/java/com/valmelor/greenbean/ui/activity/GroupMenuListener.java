/*
 * Handles the actions of one group's context menu, which MainActivity.onGroupAction creates with
 * the group, its scene ID and its list position. Fan mode, rename and delete each open a dialog
 * whose button handler receives this object and reads its fields to call the activity's view
 * model.
 */
package com.valmelor.greenbean.ui.activity;

import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.ui.dialog.EditDialog;
import com.valmelor.greenbean.ui.dialog.FanModeDialog;
import com.valmelor.greenbean.ui.dialog.GeneralDialog;
import com.valmelor.greenbean.ui.dialog.ModifyGroupDialog;

import app.ui.StringRes;

public class GroupMenuListener implements ModifyGroupDialog.OnClickListener {

    public final MainActivity activity;
    public final GroupModel group;
    public final int sceneId;
    public final int position;

    public GroupMenuListener(MainActivity activity, GroupModel group, int sceneId, int position) {
        this.activity = activity;
        this.group = group;
        this.sceneId = sceneId;
        this.position = position;
    }

    @Override
    public void onFanMode() {
        // The fan mode version is read from the group itself.
        FanModeDialog.newInstance().setFanModeVersion(group.getFanModeVersion())
                .setOnDialogButtonListener(new GroupFanModeListener(this))
                .show(activity.getSupportFragmentManager(), FanModeDialog.TAG);
    }

    @Override
    public void onRenameGroup() {
        EditDialog.newInstance().setTitle(activity.getString(StringRes.renameGroup))
                .setEditText(group.getGroupName())
                .setPositiveButton(new GroupRenameListener(this))
                .show(activity.getSupportFragmentManager(), EditDialog.TAG);
    }

    @Override
    public void onDeleteGroup() {
        // The confirmation text is the localized template with the group name filled in; only a
        // confirm press reaches GroupDeleteListener.
        GeneralDialog.newInstance().setMessage(String.format(activity.getString(StringRes.deleteGroupConfirmation), group.getGroupName()))
                .setPositiveButton(activity.getString(StringRes.delete), new GroupDeleteListener(this))
                .show(activity.getSupportFragmentManager(), EditDialog.TAG);
    }
}
