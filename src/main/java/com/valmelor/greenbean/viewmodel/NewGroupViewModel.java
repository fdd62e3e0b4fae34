/*
 * Builds the new-group page state from the opening intent's scene and device list, lets the user
 * toggle lights one at a time or all at once, and turns the selection into a numbered group. Every
 * method reads and changes the single NewGroupPageModel held in the LiveData, so setPageInitData
 * must run first; before it, the value is null. The toggle methods edit rows in place and then
 * re-set the same instance so observers are told. createGroup only builds the group; insertGroup
 * then sends the per-light commands for it.
 */
package com.valmelor.greenbean.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.valmelor.greenbean.base.BaseViewModel;
import com.valmelor.greenbean.ble.advertiser.CommandManager;
import com.valmelor.greenbean.ble.agreement.ManagedPackage;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.ScanDeviceModel;
import com.valmelor.greenbean.model.SceneModel;
import com.valmelor.greenbean.model.page.NewGroupPageModel;

import java.util.ArrayList;
import java.util.List;

import app.ui.R;

/**
 * State of the new group page: the scene's lights, which of them are selected, and the group made
 * from the selection.
 */
public class NewGroupViewModel extends BaseViewModel {

    /**
     * Cluster byte of the add-to-group command (ManagedPackage's default).
     */
    private static final int CLUSTER_BYTE = 0x01;

    /**
     * Holds the one page model; its rows and flags are changed in place on this instance rather
     * than replaced with a new one.
     */
    private final MutableLiveData<NewGroupPageModel> newGroupPageModel = new MutableLiveData<>();

    public MutableLiveData<NewGroupPageModel> getNewGroupPageModel() {
        return newGroupPageModel;
    }

    public NewGroupPageModel getNewGroupPageModelValue() {
        return newGroupPageModel.getValue();
    }

    /**
     * Device events may arrive off the main thread, so the model is posted there.
     */
    public void setNewGroupPageModel(NewGroupPageModel model) {
        // setValue makes getValue return the new model at once, while postValue takes effect only
        // when the main thread runs the posted task, so a read right after a background set still
        // sees the previous model.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            newGroupPageModel.setValue(model);
        } else {
            newGroupPageModel.postValue(model);
        }
    }

    /**
     * Reads SCENE and DEVICE_LIST; every light starts unselected.
     */
    public void setPageInitData(Intent intent) {
        SceneModel sceneModel = (SceneModel) intent.getSerializableExtra("SCENE");
        List<DeviceModel> devices = (List<DeviceModel>) intent.getSerializableExtra("DEVICE_LIST");
        List<ScanDeviceModel> scanDevices = new ArrayList<>();
        // A missing DEVICE_LIST gives an empty row list rather than null, so the later loops need
        // no null check; a missing SCENE is passed on as null.
        if (devices != null) {
            for (DeviceModel device : devices) {
                scanDevices.add(new ScanDeviceModel(false, device));
            }
        }
        setNewGroupPageModel(new NewGroupPageModel(sceneModel, scanDevices));
    }

    /**
     * Toggles one row. Select-all follows whether every row is selected; a group can be set up
     * while at least one is.
     */
    public void updateSelectDevices(int position) {
        NewGroupPageModel model = getNewGroupPageModelValue();
        List<ScanDeviceModel> scanDevices = model.getScanDevices();
        // An out-of-range position, which includes any position on an empty list, changes nothing
        // and notifies no observer.
        if (position < 0 || position >= scanDevices.size()) {
            return;
        }
        ScanDeviceModel item = scanDevices.get(position);
        item.setSelected(!item.isSelected());
        // Both flags are recomputed over every row after the toggle, e.g. rows [selected,
        // unselected] give all=false and any=true.
        boolean all = true;
        boolean any = false;
        for (ScanDeviceModel scanDevice : scanDevices) {
            all &= scanDevice.isSelected();
            any |= scanDevice.isSelected();
        }
        model.setSelectAllDevices(all);
        model.setNewGroup(any);
        setNewGroupPageModel(model);
    }

    public void updateSelectAllDevicesState() {
        NewGroupPageModel model = getNewGroupPageModelValue();
        // Flips the stored select-all flag rather than reading the rows, then forces every row to
        // the new value.
        boolean selectAll = !model.isSelectAllDevices();
        for (ScanDeviceModel scanDevice : model.getScanDevices()) {
            scanDevice.setSelected(selectAll);
        }
        model.setSelectAllDevices(selectAll);
        // On an empty list select-all still flips to true, but the group flag stays false because
        // there is nothing to group.
        model.setNewGroup(selectAll && !model.getScanDevices().isEmpty());
        setNewGroupPageModel(model);
    }

    /**
     * Makes the group of the selected lights, with the lowest group id not yet used in the scene
     * and the name "Group N".
     */
    public GroupModel createGroup(Context context) {
        NewGroupPageModel model = getNewGroupPageModelValue();
        List<DeviceModel> devices = new ArrayList<>();
        for (ScanDeviceModel scanDevice : model.getScanDevices()) {
            if (scanDevice.isSelected()) {
                devices.add(scanDevice.getDeviceModel());
            }
        }
        // The scan of the scene's groups restarts after each clash, so their order doesn't matter:
        // ids [1, 3, 2] step 1→2→3→4 over four passes and give 4, and a scene with no groups gives
        // 1.
        int groupId = 1;
        boolean used = true;
        while (used) {
            used = false;
            for (GroupModel group : model.getSceneModel().getGroupList()) {
                if (group.getGroupId() == groupId) {
                    used = true;
                    groupId++;
                    break;
                }
            }
        }
        // The name is formatted from hscan_group_name with the chosen id; the device list is empty
        // if no row is selected.
        return new GroupModel(groupId, context.getString(R.string.hscan_group_name, groupId), devices);
    }

    /**
     * Sends each light of the group the add-to-group command; the demo scene sends nothing. The
     * caller returns the group, and MainViewModel keeps it with the scene.
     */
    public void insertGroup(Context context, GroupModel groupModel) {
        if (getNewGroupPageModelValue().getSceneModel().isDemoScene()) {
            return;
        }
        // Each light in the group gets its own command, carrying the group id and that light's
        // address.
        CommandManager.getInstance().executeAll(() -> {
            for (DeviceModel device : groupModel.getDeviceList()) {
                ManagedPackage.getInstance().addSingleDevicesToTheGroup(groupModel.getGroupId(), device.getAddress(), CLUSTER_BYTE);
            }
        });
    }
}
