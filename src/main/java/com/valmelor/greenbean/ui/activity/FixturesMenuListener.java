/*
 * Handles the actions of one fixture's context menu, which MainActivity.onDeviceMoreClick opens
 * with the device and its list position. An action either runs at once, as the firmware download
 * does, or opens a further dialog. That dialog's button handler (FixtureFanModeListener,
 * FixtureRenameListener or FixtureDeleteListener) receives this object and reads its activity,
 * device and position fields to call the activity's view model.
 */
package com.valmelor.greenbean.ui.activity;

import android.nfc.NfcAdapter;

import com.hjq.toast.Toaster;
import com.valmelor.greenbean.ble.BleManager;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.enumerate.NfcOperationType;
import com.valmelor.greenbean.ui.dialog.EditDialog;
import com.valmelor.greenbean.ui.dialog.FanModeDialog;
import com.valmelor.greenbean.ui.dialog.GeneralDialog;
import com.valmelor.greenbean.ui.dialog.LoadingDialog;
import com.valmelor.greenbean.ui.dialog.ModifyFixturesDialog;
import com.valmelor.greenbean.ui.dialog.NfcDialog;

import app.ui.StringRes;

public class FixturesMenuListener implements ModifyFixturesDialog.OnClickListener {

    public final MainActivity activity;
    public final DeviceModel device;
    /**
     * List position of the device as passed by onDeviceMoreClick; of the three button handlers,
     * only the delete handler reads it.
     */
    public final int position;

    public FixturesMenuListener(MainActivity activity, DeviceModel device, int position) {
        this.activity = activity;
        this.device = device;
        this.position = position;
    }

    @Override
    public void onFanMode() {
        // A device without light preset data gets fan mode version 0; otherwise the version comes
        // from the preset data.
        FanModeDialog.newInstance()
                .setFanModeVersion(device.getLightPresetData() != null ? device.getLightPresetData().getFanModeVersion() : 0)
                .setOnDialogButtonListener(new FixtureFanModeListener(this))
                .show(activity.getSupportFragmentManager(), FanModeDialog.TAG);
    }

    /**
     * MainActivity registers itself as the OTA callback in onResume, and its handleOtaTypeChange
     * dismisses a loading dialog and shows the outcome.
     */
    @Override
    public void onFirmwareUpdate() {
        // 切换为 下载 状态
        LoadingDialog.newInstance().show(activity.getSupportFragmentManager(), LoadingDialog.TAG);
        // 下载固件
        BleManager.getInstance().downloadOtaFirmware(device);
    }

    @Override
    public void onActivateNfc() {
        NfcAdapter nfcAdapter = MainActivity.getNfcAdapter(activity);
        if (nfcAdapter == null) {
            Toaster.show(activity.getString(StringRes.nfcIsNotAvailable));
            return;
        }
        if (!nfcAdapter.isEnabled()) {
            Toaster.show(activity.getString(StringRes.pleaseEnableNfc));
            return;
        }
        // Raising the flag makes MainActivity.onNewIntent hand the next incoming NFC intent to the
        // view model; the dialog also gets this device's address.
        activity.viewModel.setShowNfcDialog(true);
        NfcDialog.newInstance().setNfcOperationType(NfcOperationType.activateNfc).setAddress(device.getAddress())
                .show(activity.getSupportFragmentManager(), NfcDialog.TAG);
    }

    @Override
    public void onRenameFixtures() {
        EditDialog.newInstance().setTitle(activity.getString(StringRes.renameFixture))
                .setEditText(device.getDeviceName())
                .setPositiveButton(new FixtureRenameListener(this))
                .show(activity.getSupportFragmentManager(), EditDialog.TAG);
    }

    @Override
    public void onDeleteFixtures() {
        GeneralDialog.newInstance().setMessage(String.format(activity.getString(StringRes.deleteFixtureConfirmation), device.getDeviceName()))
                .setPositiveButton(activity.getString(StringRes.delete), new FixtureDeleteListener(this))
                .show(activity.getSupportFragmentManager(), EditDialog.TAG);
    }
}
