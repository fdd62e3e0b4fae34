/*
 * Builds the scan page from the intent's scene id and the shared device source, lets the user
 * toggle lights singly or all at once, and sends the network-change command for the selection. All
 * methods share the one ScanPageModel in the LiveData, so setPageInitData must run first. The
 * toggle methods edit rows in place and re-set the same instance to notify observers.
 * getSelectDevices reads the current selection, and addDeviceToScene uses it to build the
 * commands.
 */
package com.valmelor.greenbean.viewmodel;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.valmelor.greenbean.base.BaseViewModel;
import com.valmelor.greenbean.ble.DeviceDataSource;
import com.valmelor.greenbean.ble.advertiser.CommandManager;
import com.valmelor.greenbean.ble.agreement.ControlPackage;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.ScanDeviceModel;
import com.valmelor.greenbean.model.page.ScanPageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the scan page: the lights not yet in the scene, which of them are selected, and the
 * add that puts the selected lights into the scene's network.
 */
public class ScanViewModel extends BaseViewModel {

    private final MutableLiveData<ScanPageModel> scanPageModel = new MutableLiveData<>();

    public MutableLiveData<ScanPageModel> getScanPageModel() {
        return scanPageModel;
    }

    public ScanPageModel getScanPageModelValue() {
        return scanPageModel.getValue();
    }

    /**
     * Device events may arrive off the main thread, so the model is posted there.
     */
    public void setScanPageModel(ScanPageModel model) {
        // On the main thread the value is readable at once; from other threads it becomes visible
        // only after the posted task runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            scanPageModel.setValue(model);
        } else {
            scanPageModel.postValue(model);
        }
    }

    /**
     * Reads IS_DEMO_SCENE and SCENE_ID. The list starts with the lights already reported whose
     * network is not the scene's; in the demo scene it stays that snapshot (no live events).
     */
    public void setPageInitData(Intent intent) {
        boolean isDemoScene = intent.getBooleanExtra("IS_DEMO_SCENE", false);
        // Without SCENE_ID the id is 0, so lights that report network 0 are left out.
        int sceneId = intent.getIntExtra("SCENE_ID", 0);
        List<ScanDeviceModel> scanDevices = new ArrayList<>();
        // The loop walks a copy of the shared device list, so changes to that list during the walk
        // don't reach the loop. With scene 5, lights on networks 0 and 7 are listed and lights on
        // 5 are not.
        for (DeviceModel device : new ArrayList<>(DeviceDataSource.getInstance().getDeviceList())) {
            if (device.getNetworkID() != sceneId) {
                scanDevices.add(new ScanDeviceModel(false, device));
            }
        }
        setScanPageModel(new ScanPageModel(isDemoScene, sceneId, scanDevices));
    }

    /**
     * Toggles one row. Select-all follows whether every row is selected; Add is possible while at
     * least one is.
     */
    public void updateSelectDevices(int position) {
        ScanPageModel model = getScanPageModelValue();
        List<ScanDeviceModel> scanDevices = model.getScanDevices();
        // An out-of-range position, including any position on an empty list, leaves the model and
        // its observers untouched.
        if (position < 0 || position >= scanDevices.size()) {
            return;
        }
        ScanDeviceModel item = scanDevices.get(position);
        item.setSelected(!item.isSelected());
        // Both flags come from all rows after the toggle, e.g. three rows with only one selected
        // give all=false and any=true.
        boolean all = true;
        boolean any = false;
        for (ScanDeviceModel scanDevice : scanDevices) {
            all &= scanDevice.isSelected();
            any |= scanDevice.isSelected();
        }
        model.setSelectAllDevices(all);
        model.setAddDevice(any);
        setScanPageModel(model);
    }

    public void updateSelectAllDevicesState() {
        ScanPageModel model = getScanPageModelValue();
        // Flips the stored flag rather than checking the rows, then sets every row to match it.
        boolean selectAll = !model.isSelectAllDevices();
        for (ScanDeviceModel scanDevice : model.getScanDevices()) {
            scanDevice.setSelected(selectAll);
        }
        model.setSelectAllDevices(selectAll);
        // On an empty list select-all becomes true, but Add stays off.
        model.setAddDevice(selectAll && !model.getScanDevices().isEmpty());
        setScanPageModel(model);
    }

    /**
     * Returns a new list in row order, empty when nothing is selected; the rows are not changed.
     */
    public List<DeviceModel> getSelectDevices() {
        List<DeviceModel> devices = new ArrayList<>();
        for (ScanDeviceModel scanDevice : getScanPageModelValue().getScanDevices()) {
            if (scanDevice.isSelected()) {
                devices.add(scanDevice.getDeviceModel());
            }
        }
        return devices;
    }

    /**
     * Sends each selected light the command that moves it into the scene's network. A light
     * counts as added once it reports that network id (ScanActivity.updateDevice).
     */
    public void addDeviceToScene() {
        // The scene id is read and captured now, but the selection is read through
        // getSelectDevices inside the task, so it reflects the rows as they are when the task
        // runs.
        int sceneId = getScanPageModelValue().getSceneId();
        CommandManager.getInstance().executeAll(() -> {
            for (DeviceModel device : getSelectDevices()) {
                // Each command carries the light's current network id and address along with the
                // target scene id.
                ControlPackage.getInstance().setSingleNetworkId(device.getNetworkID(), device.getAddress(), sceneId);
            }
        });
    }
}
