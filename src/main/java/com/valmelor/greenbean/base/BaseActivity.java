/*
 * Base for screens that inflate a data-binding layout, obtain one ViewModel and register a
 * Bluetooth advertising listener. onCreate fixes the order: binding, ViewModel, listener, then
 * initViewModel, initView and initViewObservable, so subclasses can use binding and viewModel in
 * all three hooks. It also offers a shared dialog that asks owners of certain device models on old
 * firmware to upgrade.
 */
package com.valmelor.greenbean.base;

import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.hjq.language.MultiLanguages;
import com.valmelor.greenbean.ble.BleManager;
import com.valmelor.greenbean.ble.advertiser.BleAdvertiseListener;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.ui.dialog.GeneralDialog;
import com.valmelor.greenbean.ui.dialog.OnClickListener;
import com.valmelor.greenbean.utils.AppUtil;

import app.ui.StringRes;

/**
 * desc   : Activity基类
 */
public abstract class BaseActivity<V extends ViewDataBinding, VM extends ViewModel> extends AppCompatActivity {

    public V binding;
    public VM viewModel;
    public Context activity;

    /**
     * One dialog per activity; the visibility checks in showOtaUpgradeDialog keep it from being
     * shown twice when several devices qualify in a row.
     */
    public GeneralDialog dialog = GeneralDialog.newInstance();

    /**
     * Empty callbacks; onCreate registers whatever this field holds, so a subclass that needs
     * advertising results must replace it before super.onCreate runs.
     */
    public BleAdvertiseListener advertiseListener = new BleAdvertiseListener() {
        @Override
        public void onStartFailure(int errorCode) {
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
        }
    };


    /**
     * Raw Class; onCreate casts the ViewModel it yields to VM unchecked, so it must name VM or a
     * subclass of it.
     */
    public abstract Class getViewModelClass();

    public abstract int getLayoutId();

    public abstract void initViewModel();

    public abstract void initView();

    public abstract void initViewObservable();

    public void openActivity(Class<?> targetActivity) {
        startActivity(new Intent(activity, targetActivity));
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguages.attach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        // Scoped to this activity, so the same instance survives configuration changes.
        viewModel = (VM) new ViewModelProvider(this).get(getViewModelClass());
        // Relies on BleManager.init having run, which AppApplication.onCreate does before any
        // activity is created.
        BleManager.getInstance().setBleAdvertiseListener(advertiseListener);
        initViewModel();
        initView();
        initViewObservable();
    }

    /**
     * 请求设备升级
     *
     * @param model 需要升级的设备
     */
    public void showOtaUpgradeDialog(DeviceModel model) {
        // Two groups of model IDs, each with its own firmware cut-off, and only hardware revision
        // 1 is prompted. For example model 10105 on firmware 2 is prompted and on firmware 3 is
        // not, while model 10122 is prompted up to firmware 4.
        if (model.getModelID() == 10105 || model.getModelID() == 40411) {
            if (model.getHardware() == 1 && model.getFirmware() <= 2) {
                if (!dialog.isDialogVisible()) {
                    dialog.setMessage(String.format(getString(StringRes.otaUpgrade), model.getDeviceName()))
                            .setPositiveButton(new OnClickListener() {
                                @Override
                                public void onClick() {
                                    // The positive button opens the app for the package named here
                                    // if it is installed, otherwise its store page.
                                    if (AppUtil.isAppInstalled(getApplicationContext(), "com.valmelor.greenbean"))
                                        AppUtil.launchApp(getApplicationContext(), "com.valmelor.greenbean");
                                    else AppUtil.launchAppStore(getApplicationContext(), "com.valmelor.greenbean");
                                }
                            })
                            .show(getSupportFragmentManager(), GeneralDialog.TAG);
                }
            }
        } else if (model.getModelID() == 10122 || model.getModelID() == 40409 || model.getModelID() == 40412) {
            if (model.getHardware() == 1 && model.getFirmware() <= 4) {
                if (!dialog.isDialogVisible()) {
                    dialog.setMessage(String.format(getString(StringRes.otaUpgrade), model.getDeviceName()))
                            .setPositiveButton(new OnClickListener() {
                                @Override
                                public void onClick() {
                                    if (AppUtil.isAppInstalled(getApplicationContext(), "com.valmelor.greenbean"))
                                        AppUtil.launchApp(getApplicationContext(), "com.valmelor.greenbean");
                                    else AppUtil.launchAppStore(getApplicationContext(), "com.valmelor.greenbean");
                                }
                            })
                            .show(getSupportFragmentManager(), GeneralDialog.TAG);
                }
            }
        }
    }

}
