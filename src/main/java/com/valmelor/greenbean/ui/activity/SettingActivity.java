/*
 * Settings screen that opens the language, privacy, support and about pages. When the launching
 * intent sets DEVELOPER_ENVIRONMENT_VISIBLE, it also shows developer items whose switches are
 * stored through SpUtil. The NFC adapter is looked up in onStart, foreground dispatch is turned on
 * in onResume and off in onPause. Tags seen while the download-link NfcDialog is flagged open
 * reach onNewIntent, which hands the intent to the view model.
 */
package com.valmelor.greenbean.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.CompoundButton;

import com.hjq.toast.Toaster;
import com.valmelor.greenbean.base.BaseActivity;
import com.valmelor.greenbean.ble.DeviceDataSource;
import com.valmelor.greenbean.model.enumerate.NfcOperationType;
import com.valmelor.greenbean.ui.dialog.NfcDialog;
import com.valmelor.greenbean.utils.LogUtil;
import com.valmelor.greenbean.utils.SpUtil;
import com.valmelor.greenbean.viewmodel.SettingViewModel;

import app.binding.ActivitySettingBinding;
import app.ui.R;

public class SettingActivity extends BaseActivity<ActivitySettingBinding, SettingViewModel>
        implements View.OnClickListener {

    public NfcAdapter nfcAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public Class getViewModelClass() {
        return SettingViewModel.class;
    }

    @Override
    public void initView() {
        // All three developer items share one flag, and the switches are loaded from storage only
        // when they are visible.
        boolean isVisible = getIntent().getBooleanExtra("DEVELOPER_ENVIRONMENT_VISIBLE", false);
        binding.developerEnvironmentItem.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        binding.tvDownloadLink.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        binding.syncToNfcItem.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            binding.swDeveloperEnvironment.setChecked(SpUtil.getBoolean(activity, "sp_developer_environment", false));
            binding.swSyncAllDevicesToNfc.setChecked(SpUtil.getBoolean(activity, "sp_sync_all_devices_to_nfc", false));
        }
    }

    @Override
    public void initViewObservable() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClick);
        binding.tvLanguage.setOnClickListener(this);
        binding.tvPrivacyPolicy.setOnClickListener(this);
        binding.tvSupport.setOnClickListener(this);
        binding.tvAbout.setOnClickListener(this);
        binding.tvDownloadLink.setOnClickListener(this);
        binding.swDeveloperEnvironment.setOnCheckedChangeListener(this::onDeveloperEnvironmentChanged);
        binding.swSyncAllDevicesToNfc.setOnCheckedChangeListener(this::onSyncAllDevicesToNfcChanged);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_language) {
            openActivity(LanguageActivity.class);
        } else if (id == R.id.tv_privacy_policy) {
            openActivity(PrivacyPolicyActivity.class);
        } else if (id == R.id.tv_support) {
            openActivity(SupportActivity.class);
        } else if (id == R.id.tv_about) {
            openActivity(AboutActivity.class);
        } else if (id == R.id.tv_download_link) {
            // The NFC dialog opens only on a device with an enabled adapter; each failure case
            // shows its own toast.
            if (nfcAdapter == null) {
                Toaster.show(getString(R.string.nfcIsNotAvailable));
                return;
            }
            if (!nfcAdapter.isEnabled()) {
                Toaster.show(getString(R.string.pleaseEnableNfc));
                return;
            }
            // The flag is set before the dialog shows, so onNewIntent starts passing tag intents
            // to the view model.
            viewModel.setShowNfcDialog(true);
            NfcDialog.newInstance().setNfcOperationType(NfcOperationType.downloadLink).show(getSupportFragmentManager(), NfcDialog.TAG);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that arrive while no NFC dialog is flagged are ignored.
        if (viewModel.getShowNfcDialogValue()) {
            viewModel.setUseNfc(true);
            viewModel.setNfcIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dispatch must be disabled before the activity leaves the foreground; the null check
        // covers devices without NFC.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // SINGLE_TOP routes the tag back to this instance through onNewIntent instead of
            // starting a new activity. FLAG_MUTABLE lets the system add the tag extras. Null
            // filters and tech lists accept every tag.
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Looked up on each start, before onResume uses it; null means the device has no NFC.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            LogUtil.i("NFC is not available");
        } else if (!nfcAdapter.isEnabled()) {
            LogUtil.i("NFC not supported");
        }
    }

    private void onDeveloperEnvironmentChanged(CompoundButton buttonView, boolean isChecked) {
        // The value is saved on each toggle, then DeviceDataSource is told to switch; the new
        // value is not passed to it.
        SpUtil.putBoolean(activity, "sp_developer_environment", isChecked);
        DeviceDataSource.getInstance().switchDeveloperEnvironment();
    }

    private void onSyncAllDevicesToNfcChanged(CompoundButton buttonView, boolean isChecked) {
        SpUtil.putBoolean(activity, "sp_sync_all_devices_to_nfc", isChecked);
    }

    @Override
    public void initViewModel() {

    }

    private void onBackClick(View v) {
        finish();
    }
}
