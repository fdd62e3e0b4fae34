package com.valmelor.greenbean.ui.activity;

import android.view.KeyEvent;

import com.hjq.toast.Toaster;
import com.valmelor.greenbean.base.BaseActivity;
import com.valmelor.greenbean.ble.BleManager;
import com.valmelor.greenbean.ble.DeviceDataSource;
import com.valmelor.greenbean.ble.ota.BleOTACallback;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.enumerate.OTAType;
import com.valmelor.greenbean.viewmodel.UpgradeActivityViewModel;

import app.binding.ActivityUpgradeBinding;
import app.ui.R;

/**
 * Starts the OTA upgrade as soon as the view is created. The screen stays until BleManager reports
 * finish or failure.
 */
public class UpgradeActivity extends BaseActivity<ActivityUpgradeBinding, UpgradeActivityViewModel>
        implements BleOTACallback {

    @Override
    public int getLayoutId() {
        return R.layout.activity_upgrade;
    }

    @Override
    public Class getViewModelClass() {
        return UpgradeActivityViewModel.class;
    }

    @Override
    public void initView() {
        // The callback is set before parsing and starting, so no progress or result event is
        // missed. A screen recreated by a configuration change (rotation) only takes the callback
        // over, so the upgrade already running is not started again.
        BleManager.getInstance().setBleOtaCallback(this);
        if (getLastNonConfigurationInstance() == null) {
            BleManager.getInstance().parseFile();
            BleManager.getInstance().startOtaUpgrade();
        }
    }

    @Override
    public void initViewObservable() {

    }

    @Override
    public void initViewModel() {
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the screen stays open during the upgrade.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void handleBack() {
    }

    public final void finishWithToast(String message) {
        // OTA state in DeviceDataSource is cleared on both success and failure before leaving, and
        // BleManager lets go of this screen (MainActivity sets itself again when it resumes).
        DeviceDataSource.getInstance().deleteOta();
        BleManager.getInstance().setBleOtaCallback(null);
        Toaster.show(message);
        finish();
    }

    @Override
    public void onOtaTypeChange(DeviceModel model) {
        // Each OTA callback is handed to the main thread before it touches the view model or
        // finishes the activity.
        runOnUiThread(() -> onUpgradeFailure(model));
    }

    @Override
    public void onOtaProgress(int value, int time) {
        runOnUiThread(() -> updateUpgradeProgress(value, time));
    }

    private void updateUpgradeProgress(int progress, int time) {
        viewModel.setProgress(progress);
        viewModel.setTime(time);
        // The time is shown only once progress is non-zero.
        viewModel.setTimeVisible(progress != 0);
    }

    @Override
    public void onOtaFinish(DeviceModel deviceModel) {
        runOnUiThread(() -> onUpgradeSuccess());
    }

    private void onUpgradeSuccess() {
        finishWithToast(getString(R.string.upgradingSuccess));
    }

    private void onUpgradeFailure(DeviceModel model) {
        // Only the UpgradingFailure type closes the screen; other type changes are ignored.
        if (model.getOtaType() == OTAType.UpgradingFailure) {
            finishWithToast(getString(R.string.upgradingFailure));
        }
    }
}
