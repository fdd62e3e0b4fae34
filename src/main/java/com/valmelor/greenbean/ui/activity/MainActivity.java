/*
 * Main screen: a column of scene tabs, a pager with fixture and group pages, and a toolbar whose
 * actions come from ToolbarActions through data binding. It observes the view model's page model
 * and redraws the scene tabs on each change. BLE device events arrive through the
 * DataSourceListener methods, which edit the page model's device list in place and post the model
 * again so the observer runs. It checks permissions, Bluetooth and location before scanning,
 * routes NFC intents to the view model while the NFC dialog flag is set, receives shared lighting
 * profiles and drives OTA prompts.
 */
package com.valmelor.greenbean.ui.activity;

import adapter.MainPagerAdapter;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.angcyo.tablayout.DslTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.valmelor.greenbean.base.BaseActivity;
import com.valmelor.greenbean.base.BaseBindingFragment;
import com.valmelor.greenbean.ble.BleManager;
import com.valmelor.greenbean.ble.DataSourceListener;
import com.valmelor.greenbean.ble.DeviceDataSource;
import com.valmelor.greenbean.ble.ota.BleOTACallback;
import com.valmelor.greenbean.ble.queue.CommandQueue;
import com.valmelor.greenbean.ble.scan.IReceiverCallback;
import com.valmelor.greenbean.ble.scan.ScanReceiver;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.LightConfigureModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.QRCodeModel;
import com.valmelor.greenbean.model.SceneModel;
import com.valmelor.greenbean.model.enumerate.NfcOperationType;
import com.valmelor.greenbean.model.enumerate.OTAType;
import com.valmelor.greenbean.ui.dialog.AddFixturesDialog;
import com.valmelor.greenbean.ui.dialog.EditDialog;
import com.valmelor.greenbean.ui.dialog.GeneralDialog;
import com.valmelor.greenbean.ui.dialog.LoadingDialog;
import com.valmelor.greenbean.ui.dialog.ModifyFixturesDialog;
import com.valmelor.greenbean.ui.dialog.ModifyGroupDialog;
import com.valmelor.greenbean.ui.dialog.ModifySceneDialog;
import com.valmelor.greenbean.ui.dialog.NfcDialog;
import com.valmelor.greenbean.ui.dialog.OnClickListener;
import com.valmelor.greenbean.ui.dialog.QRCodeDialog;
import com.valmelor.greenbean.utils.JsonValidatorUtil;
import com.valmelor.greenbean.utils.LogUtil;
import com.valmelor.greenbean.utils.SpUtil;
import com.valmelor.greenbean.utils.SwapPositionUtil;
import com.valmelor.greenbean.utils.SysConvertUtil;
import com.valmelor.greenbean.utils.SystemSettingUtil;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import app.control.DeviceActionListener;
import app.control.SceneFixturesFragment;
import app.control.GroupFragment;
import app.control.GroupItemActionListener;

import databinding.ActivityMainBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import res.ColorRes;
import app.ui.DimenIds;
import app.ui.DrawableRes;
import app.ui.LayoutRes;
import app.ui.StringRes;

import scan.ScanIntentUtil;

public class MainActivity extends BaseActivity<ActivityMainBinding, MainViewModel>
        implements DataSourceListener, BleOTACallback, DeviceActionListener, GroupItemActionListener {

    /**
     * Fetched in onStart; it stays null on devices without NFC, and every NFC action below checks
     * it for null before use.
     */
    public NfcAdapter nfcAdapter;
    /**
     * Registered in initView and unregistered in onDestroy, so it lives for the whole activity
     * instance.
     */
    public ScanReceiver scanReceiver = new ScanReceiver();
    /**
     * Set while a scene tab is being dragged as a floating copy; every SceneTabTouchListener
     * shares it through the static accessors.
     */
    public boolean dragPreviewShown = false;
    /**
     * Set once a move on a scene tab is judged vertical and reset on each ACTION_DOWN; while it is
     * set, further moves are not judged again.
     */
    public boolean verticalScrolling = false;
    /**
     * Main-looper handler for the delayed steps of receiving a shared lighting profile.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Activity Result launchers must be registered before the activity starts, which is why they
     * are field initializers; this one feeds the scan page result to handleScanResult.
     */
    public final ActivityResultLauncher<Intent> scanLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::handleScanResult);

    /**
     * Its result switches the pager to the group page in handleNewGroupResult.
     */
    public final ActivityResultLauncher<Intent> newGroupLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::handleNewGroupResult);

    public final ActivityResultLauncher<Intent> qrCodeLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::handleQrCodeResult);

    /**
     * The result of the Bluetooth enable request is not inspected; the checks run again on the
     * next add or NFC action.
     */
    public final ActivityResultLauncher<Intent> bluetoothEnableLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), MainActivity::onIgnoredResult);

    /**
     * Same for the location settings page: its result is dropped.
     */
    public final ActivityResultLauncher<Intent> locationSettingsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), MainActivity::onIgnoredLocationResult);

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_main;
    }

    @Override
    public Class<MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    /**
     * Registers the device-data listener and the Bluetooth/location receiver, handles a launch by
     * a share intent, then starts observing the page model.
     */
    @Override
    public void initView() {
        DeviceDataSource.getInstance().addListener(this);
        registerBluetoothReceiver();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A share intent that declares a MIME type carries a lighting profile: a loading dialog is
        // shown, the command queue limit is raised to 1000 and the profile is read 2000 ms later.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            LoadingDialog.newInstance().show(getSupportFragmentManager(), LoadingDialog.TAG);
            CommandQueue.getInstance().setMaxLength(1000);

            mainHandler.postDelayed(
                    () -> handleSendIntentOnCreate(intent), 2000L);
        }

        // Every posted page model updates the scene tabs; the device-event methods below rely on
        // this by posting the model again after editing it.
        viewModel.getMainPageModel().observe(this, pageModel ->
                updatePageModel(pageModel));
    }

    /**
     * receiveLightingProfile returns a count, and the reset waits 250 ms per counted item; a count
     * of 4 restores the default queue limit and dismisses loading after 1000 ms.
     */
    private void handleSendIntentOnCreate(Intent intent) {
        int count = viewModel.receiveLightingProfile(intent,activity);
        mainHandler.postDelayed(() -> resetLightConfigure(),
                count * 250L);
    }

    /**
     * The current scene is selected before the tabs are rebuilt and again afterwards, because a
     * rebuild in updateSceneTabs removes and recreates all tab views.
     */
    private void updatePageModel(MainPageModel pageModel) {
        binding.content.sceneTabs.setCurrentItem(pageModel.getCurrentSceneIndex(), true, false);
        updateSceneTabs(binding.content.sceneTabs, pageModel.getSceneList());
        binding.content.sceneTabs.setCurrentItem(pageModel.getCurrentSceneIndex(), true, false);
    }

    /**
     * The callbacks only log; the receiver listens for Bluetooth state changes and location
     * provider changes.
     */
    public final void registerBluetoothReceiver() {
        scanReceiver.setCallback(new IReceiverCallback() {
            @Override
            public void bluetoothClose() {
                LogUtil.i("蓝牙关闭");
            }

            @Override
            public void locationClose() {
                LogUtil.i("位置关闭");
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(scanReceiver, intentFilter);
    }

    /**
     * Only the drawer-opened event reaches the view model; onKeyDown is where the state is set
     * back to false for a back press.
     */
    @Override
    public void initViewObservable() {
        binding.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                viewModel.setDrawerState(true);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // A long press on the scene container opens settings with the developer environment shown;
        // returning false leaves the event unconsumed.
        binding.content.sceneContainer.setOnLongClickListener(view -> showDeveloperSettingsOnLongPress(view));
    }

    /**
     * The binding gets its lifecycle owner, view model and toolbar actions first, DeviceDataSource
     * is tied to this lifecycle, and setPageInitData runs before the tab default index and the
     * pager are set up and a scan is tried.
     */
    @Override
    public void initViewModel() {
        setSupportActionBar(binding.toolbar);
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
        binding.setActions(new ToolbarActions());
        getLifecycle().addObserver(DeviceDataSource.getInstance());
        viewModel.setPageInitData(this);
        // Restores the last selected scene tab from the preference key sp_scene_tab_index,
        // defaulting to 0.
        binding.content.sceneTabs.setTabDefaultIndex(SpUtil.getInt(activity,"sp_scene_tab_index",0));
        setupViewPager();
        startBleScanIfReady();
    }

    /**
     * Tries a scan at startup; startBleScan returns quietly when a permission or a switched-off
     * radio stands in the way.
     */
    public final void startBleScanIfReady() {
        startBleScan();
    }

    /**
     * The adapter is looked up on every start; an absent or disabled adapter is only logged here,
     * and the NFC actions show the toast the user sees.
     */
    @Override
    public void onStart() {
        super.onStart();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            LogUtil.i("NFC is not available");
        } else if (!nfcAdapter.isEnabled()) {
            LogUtil.i("NFC not supported");
        }
    }

    /**
     * Registers this activity as the OTA callback on each resume. Foreground dispatch sends NFC
     * intents to this activity while it is in front: SINGLE_TOP delivers them to onNewIntent of
     * this instance, FLAG_MUTABLE lets the system add the tag extras, and null filters and tech
     * lists accept every tag.
     */
    @Override
    public void onResume() {
        super.onResume();
        BleManager.getInstance().setBleOtaCallback(this);
        if (nfcAdapter != null) {
            Intent intentNfc = new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentNfc, PendingIntent.FLAG_MUTABLE);
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    /**
     * Foreground dispatch has to be turned off before the activity leaves the foreground, matching
     * the enable in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * An intent carrying LANGUAGE_CODE recreates the activity; the checks below still run for that
     * intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("LANGUAGE_CODE")){
            recreate();
        }

        // While the NFC dialog flag is set, each new intent, whatever its action, is handed to the
        // view model as the NFC intent.
        if (viewModel.getShowNfcDialogValue()) {
            viewModel.setUseNfc(true);
            viewModel.setNfcIntent(intent);
        }

        String action = intent.getAction();
        String type = intent.getType();

        // Same share handling as initView but without the 2000 ms delay; the queue limit goes back
        // to its default after count × 250 ms.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            LoadingDialog.newInstance().show(getSupportFragmentManager(), LoadingDialog.TAG);

            CommandQueue.getInstance().setMaxLength(1000);
            int count =  viewModel.receiveLightingProfile(intent,activity);

            mainHandler.postDelayed(() -> resetLightConfigureAfterSend(),
                    count * 250L);
        }
    }

    /**
     * Undoes initView's listener and receiver registration and stops any BLE scan.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DeviceDataSource.getInstance().removeListener(this);
        BleManager.getInstance().stopScan();
        unregisterReceiver(scanReceiver);
    }

    /**
     * With the drawer open, a back press only sets the drawer state to false in the view model;
     * super is skipped, so the activity's default back handling does not start for this press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            viewModel.setDrawerState(false);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void onIgnoredResult(ActivityResult ignoredResult) {
    }

    public static void onIgnoredLocationResult(ActivityResult ignoredResult) {
    }

    /**
     * Click targets bound to the layout as actions in initViewModel.
     */
    public class ToolbarActions {
        public void openSettings() {
            startActivityByClass(MainActivity.this, SettingActivity.class);
        }

        public void createScene() {
            // Creates an ordinary scene with false, scene ID 0 and no name, unlike the QR code
            // path, which passes true, the scanned ID and the name.
            viewModel.insertScene(MainActivity.this, false, 0, null);
        }

        public void openCameraScan() {
            // Without camera permission an explanation dialog comes first, and the request only
            // starts from its positive button; with the permission the QR scanner opens directly.
            if (!XXPermissions.isGranted(getAppContext(MainActivity.this), Permission.CAMERA)) {
                GeneralDialog.newInstance().setMessage(getString(StringRes.cameraPermissionInfo))
                        .setPositiveButton(new OnClickListener() {
                            @Override
                            public void onClick() {
                                requestCameraPermission();
                            }
                        }).show(getSupportFragmentManager(), GeneralDialog.TAG);
            } else {
                qrCodeLauncher.launch(new Intent(MainActivity.this, QRCodeScanActivity.class));
            }
        }

        /**
         * The checks run first and show at most one dialog; startBleScan repeats the same
         * conditions, so it only scans when canProceed is true.
         */
        public void onNfcAddScene() {
            boolean canProceed = checkBluetoothAndLocation();
            startBleScan();
            if (!canProceed) {
                return;
            }
            if (getNfcAdapter(MainActivity.this) == null) {
                Toaster.show(getString(StringRes.nfcIsNotAvailable));
                return;
            }
            if (!getNfcAdapter(MainActivity.this).isEnabled()) {
                Toaster.show(getString(StringRes.pleaseEnableNfc));
                return;
            }
            // The flag routes the next NFC intent from onNewIntent to the view model.
            viewModel.setShowNfcDialog(true);
            NfcDialog.newInstance().setNfcOperationType(NfcOperationType.addScene)
                    .show(getSupportFragmentManager(), NfcDialog.TAG);
        }

        /**
         * Same guard as onNfcAddScene before the add fixtures dialog opens.
         */
        public void onAddDeviceClick() {
            boolean canProceed = checkBluetoothAndLocation();
            startBleScan();
            if (!canProceed) {
                return;
            }
            openAddFixturesDialog(MainActivity.this);
        }

        /**
         * Opens the menu for whatever the page model holds as current: the device menu when
         * isDeviceOrGroupValue is true, otherwise the group menu with the current scene ID. Both
         * use the same list position value.
         */
        public void onMoreClick() {
            MainPageModel pageModel = viewModel.getMainPageModelValue();
            SceneModel currentScene = pageModel.getCurrentScene();

            if (viewModel.isDeviceOrGroupValue()) {
                DeviceModel currentDevice = pageModel.getCurrentDevice();
                onDeviceMoreClick(currentDevice, viewModel.getDeviceListItemPositionValue());
            } else {
                GroupModel currentGroup = pageModel.getCurrentGroup();
                onGroupAction(currentGroup, currentScene.getSceneId(), viewModel.getDeviceListItemPositionValue());
            }
        }

        public void onEditSceneClick() {
            openEditSceneDialog(MainActivity.this);
        }
    }

    /**
     * A grant opens the QR scanner, a permanent denial sends the user to the app's permission
     * settings, and a plain denial does nothing.
     */
    public void requestCameraPermission() {
        XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            qrCodeLauncher.launch(new Intent(MainActivity.this, QRCodeScanActivity.class));
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            XXPermissions.startPermissionActivity(MainActivity.this, permissions);
                        }
                    }
                });
    }

    /**
     * A permanent denial shows a dialog whose button opens the permission settings; a grant or a
     * plain denial is only logged.
     */
    public void requestLocationPermission() {
        XXPermissions.with(this)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            LogUtil.i("位置权限成功授权");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            LogUtil.i("被永久拒绝授权，请手动授予位置权限");
                            GeneralDialog.newInstance().setMessage(getString(StringRes.locationPermission))
                                    .setPositiveButton(new OnClickListener() {
                                        @Override
                                        public void onClick() {
                                            XXPermissions.startPermissionActivity(MainActivity.this, permissions);
                                        }
                                    }).show(getSupportFragmentManager(), GeneralDialog.TAG);
                        } else {
                            LogUtil.i("获取位置权限失败");
                        }
                    }
                });
    }

    /**
     * Same flow as the location request, for the Bluetooth permission group.
     */
    public void requestBluetoothPermission() {
        XXPermissions.with(this)
                .permission(Permission.Group.BLUETOOTH)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            LogUtil.i("蓝牙权限成功授权");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            LogUtil.i("被永久拒绝授权，请手动授予蓝牙权限");
                            GeneralDialog.newInstance().setMessage(getString(StringRes.bluetoothPermission))
                                    .setPositiveButton(new OnClickListener() {
                                        @Override
                                        public void onClick() {
                                            XXPermissions.startPermissionActivity(MainActivity.this, permissions);
                                        }
                                    }).show(getSupportFragmentManager(), GeneralDialog.TAG);
                        } else {
                            LogUtil.i("获取蓝牙权限失败");
                        }
                    }
                });
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing one dialog whose button
     * starts the remedy. Android 12 (S) and later need the Bluetooth permission group and earlier
     * versions need fine location; then Bluetooth must be on, then location. It returns true only
     * when all of these pass.
     */
    public boolean checkBluetoothAndLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!XXPermissions.isGranted(MainActivity.this, Permission.Group.BLUETOOTH)) {
                GeneralDialog.newInstance().setMessage(getString(StringRes.bluetoothConnectionPermissionInfo))
                        .setPositiveButton(new OnClickListener() {
                            @Override
                            public void onClick() {
                                requestBluetoothPermission();
                            }
                        }).show(getSupportFragmentManager(), GeneralDialog.TAG);
                return false;
            }
        } else {
            if (!XXPermissions.isGranted(MainActivity.this, Permission.ACCESS_FINE_LOCATION)) {
                GeneralDialog.newInstance().setMessage(getString(StringRes.locationPermissionInfo))
                        .setPositiveButton(new OnClickListener() {
                            @Override
                            public void onClick() {
                                requestLocationPermission();
                            }
                        }).show(getSupportFragmentManager(), GeneralDialog.TAG);
                return false;
            }
        }
        if (!SystemSettingUtil.isOpenBluetooth(this)) {
            GeneralDialog.newInstance().setMessage(getString(StringRes.openBluetooth))
                    .setPositiveButton(new OnClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            bluetoothEnableLauncher.launch(intent);
                        }
                    }).show(getSupportFragmentManager(), GeneralDialog.TAG);
            return false;
        }

        // 检查环境
        if (!SystemSettingUtil.isOpenLocation(this)) {
            GeneralDialog.newInstance().setMessage(getString(StringRes.openLocation))
                    .setPositiveButton(new OnClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            locationSettingsLauncher.launch(intent);
                        }
                    }).show(getSupportFragmentManager(), GeneralDialog.TAG);
            return false;
        }
        return true;
    }

    /**
     * Silent twin of checkBluetoothAndLocation: it tests the same conditions in the same order but
     * returns without dialogs when one fails.
     */
    public void startBleScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!XXPermissions.isGranted(this, Permission.Group.BLUETOOTH)) {
                return;
            }
        } else {
            if (!XXPermissions.isGranted(this, Permission.ACCESS_FINE_LOCATION)) {
                return;
            }
        }
        if (!SystemSettingUtil.isOpenBluetooth(this)) {
            return;
        }
        // 检查环境
        if (!SystemSettingUtil.isOpenLocation(this)) {
            return;
        }
        BleManager.getInstance().startScan();
    }

    /**
     * Called for a device found by the data source. The OTA check runs for every device, but the
     * list only gains the device when the current scene is not the demo scene and the device's
     * network ID equals the scene ID. The list is edited in place and the model posted again to
     * reach the observer.
     */
    @Override
    public void addDevice(DeviceModel device) {
        showOtaUpgradeDialog(device);

        MainPageModel pageModel = viewModel.getMainPageModelValue();
        List<DeviceModel> deviceList = pageModel.getDeviceList();
        // 添加到设备中
        if (!pageModel.getCurrentScene().isDemoScene() && device.getNetworkID() == pageModel.getCurrentScene().getSceneId()) {
            deviceList.add(device);
            viewModel.setMainPageModel(pageModel);
        }
    }

    /**
     * Removes the first entry with an equal key and posts the model again; nothing is removed in
     * the demo scene, and nothing is posted when no key matches.
     */
    @Override
    public void removeDevice(DeviceModel device) {
        MainPageModel pageModel = viewModel.getMainPageModelValue();
        List<DeviceModel> deviceList = pageModel.getDeviceList();
        for (int i = 0; i < deviceList.size(); i++) {
            if (!pageModel.getCurrentScene().isDemoScene() && deviceList.get(i).getKey().equals(device.getKey())) {
                deviceList.remove(i);
                viewModel.setMainPageModel(pageModel);
                break;
            }
        }
    }

    /**
     * Matches entries by key. A matching entry is replaced when the device's network ID is not
     * 65535 and equals the current scene ID, and removed otherwise. Without a match, the device is
     * appended when its network ID equals the scene ID. The model is posted in every case.
     * Example: in scene 12, a stored device now reporting 7 is removed, and a new device reporting
     * 12 is appended.
     */
    @Override
    public void updateDevice(DeviceModel device) {
        MainPageModel pageModel = viewModel.getMainPageModelValue();
        List<DeviceModel> deviceList = pageModel.getDeviceList();
        // 列表中存在 直接替换
        boolean hasExistingDevice = false;
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).getKey().equals(device.getKey())) {
                if (device.getNetworkID() != 65535
                        && device.getNetworkID() == pageModel.getCurrentScene().getSceneId()) {
                    // 直接替换
                    deviceList.set(i, device);
                } else {
                    // 如果找到设备，并且设备Network ID不等于 | 当前场景ID 就删除 数据源
                    deviceList.remove(i);
                }
                hasExistingDevice = true;
                break;
            }
        }
        // 如果列表中没有，但设备的Network ID等于当前场景ID 则添加
        if (!hasExistingDevice && device.getNetworkID() == pageModel.getCurrentScene().getSceneId()) {
            // 添加
            deviceList.add(device);
        }
        viewModel.setMainPageModel(pageModel);
    }

    @Override
    public void onOtaFinish(DeviceModel device) {

    }


    /**
     * Later records the device as having declined the upgrade; Continue shows loading and starts
     * the firmware download, and handleOtaTypeChange dismisses that loading dialog.
     */
    @Override
    public void addOtaDevice(DeviceModel device) {
        GeneralDialog.newInstance().setMessage(getString(StringRes.detectOTAUpgrades))
                .setNegativeButton(getString(StringRes.later), new OnClickListener() {
                    @Override
                    public void onClick() {
                        DeviceDataSource.getInstance().addRejectOtaUpgradeDevice(device);
                    }
                }).setPositiveButton(getString(StringRes.continues), new OnClickListener() {
                    @Override
                    public void onClick() {
                        LoadingDialog.newInstance().show(getSupportFragmentManager(), LoadingDialog.TAG);
                        BleManager.getInstance().downloadOtaFirmware(device);
                    }
                }).show(getSupportFragmentManager(), GeneralDialog.TAG);
    }

    @Override
    public void onOtaProgress(int progress, int time) {
    }

    /**
     * Moves to the main thread before touching dialogs and toasts, whatever thread the callback
     * arrives on.
     */
    @Override
    public void onOtaTypeChange(DeviceModel device) {
        runOnUiThread(() -> handleOtaTypeChange(device));
    }

    /**
     * The demo scene offers its demo device list, and an empty list only shows a tip. The list
     * travels as a parcelable extra through a raw cast, so it must be an ArrayList at runtime.
     */
    private void createNewGroupActivity() {
        MainPageModel pageModel = viewModel.getMainPageModelValue();
        List<DeviceModel> deviceList;
            if (pageModel.getCurrentScene().isDemoScene()) {
                deviceList = pageModel.getDemoDeviceList();
            } else {
                deviceList = pageModel.getDeviceList();
            }

        if (deviceList.isEmpty()) {
            Toaster.show(StringRes.newGroupTip);
            return;
        }
        Intent intent = new Intent(MainActivity.this, NewGroupActivity.class);
        intent.putExtra("SCENE", pageModel.getCurrentScene());
        intent.putParcelableArrayListExtra("DEVICE_LIST", (ArrayList) deviceList);
        newGroupLauncher.launch(intent);
    }

    /**
     * The scan page gets the current scene's demo flag and ID; its result comes back through
     * scanLauncher.
     */
    private void createScanActivity() {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("IS_DEMO_SCENE", viewModel.getMainPageModelValue().getCurrentScene().isDemoScene());
        intent.putExtra("SCENE_ID", viewModel.getMainPageModelValue().getCurrentScene().getSceneId());
        scanLauncher.launch(intent);
    }

    /**
     * Builds the fixture menu. The NFC and OTA items follow the preset data flags and are off
     * without preset data. The new-version mark is set when OTA info exists and the firmware
     * number as text differs from the reported version: firmware 12 with a reported "12" shows no
     * mark, while "13" shows it.
     */
    @Override
    public void onDeviceMoreClick(DeviceModel device, int position) {
        ModifyFixturesDialog.newInstance().setTitle("# " + device.getDeviceName()).setFanModeName(device.getFanMode())
                .setNfcEnable(device.getLightPresetData() != null && device.getLightPresetData().isNfcEnable())
                .setOtaEnable(device.getLightPresetData() != null && device.getLightPresetData().isOtaEnable())
                .setNewVersionEnable(device.getOtaInfoResponseModel() != null
                        && !String.valueOf(device.getFirmware()).equals(device.getOtaInfoResponseModel().getObj().getFirmwareVersion()))
                .setFirmwareVersion(device.getOtaInfoResponseModel() != null
                        ? device.getOtaInfoResponseModel().getObj().getFirmwareVersion() : "")
                .setOnClickListener(new FixturesMenuListener(this, device, position))
                .show(getSupportFragmentManager(), ModifySceneDialog.TAG);
    }

    /**
     * Group menu titled with the group name and showing its fan mode; GroupMenuListener keeps the
     * scene ID and position for the later actions.
     */
    @Override
    public void onGroupAction(GroupModel group, int sceneId, int position) {
        ModifyGroupDialog.newInstance().setTitle("# " + group.getGroupName())
                .setFanModeName(group.getFanMode())
                .setOnClickListener(new GroupMenuListener(this, group, sceneId, position))
                .show(getSupportFragmentManager(), ModifySceneDialog.TAG);
    }

    private boolean showDeveloperSettingsOnLongPress(View view) {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("DEVELOPER_ENVIRONMENT_VISIBLE", true);
        startActivity(intent);
        return false;
    }

    /**
     * Page 0 holds the scene fixtures fragment and page 1 the group fragment; the result handlers
     * and setupTabTitle rely on this order.
     */
    public final void setupViewPager() {
        MainPagerAdapter adapter = new MainPagerAdapter(this);
        List<BaseBindingFragment> fragments = Arrays.asList(
                SceneFixturesFragment.newInstance(),
                GroupFragment.newInstance()
        );
        adapter.setFragments(new ArrayList<>(fragments));
        binding.content.viewPager.setAdapter(adapter);

        new TabLayoutMediator(binding.content.tabLayout, binding.content.viewPager, (tab, position) -> {
            setupTabTitle(tab, position);
        }).attach();
    }

    private void setupTabTitle(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(getString(position == 0 ? StringRes.fixtures : StringRes.group));
    }

    /**
     * The result is ignored unless it is OK and carries data; on success the pager moves to the
     * fixtures page before the view model processes it.
     */
    private void handleScanResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == RESULT_OK && data != null) {
            binding.content.viewPager.setCurrentItem(0);
            viewModel.scanPageResultDataProcessing(this, data);
        }
    }

    /**
     * Same pattern, moving to the group page.
     */
    private void handleNewGroupResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == RESULT_OK && data != null) {
            binding.content.viewPager.setCurrentItem(1);
            viewModel.newGroupPageResultDataProcessing(this, data);
        }
    }

    /**
     * The scanned text must pass the QR code JSON check before Gson parses it. The ssid is
     * formatted with the pattern %04x, passed through swapSubstrings and read back as decimal to
     * get the scene ID. A known ID selects that scene with a toast; an unknown one inserts a scene
     * with flag true and the code's name, then refreshes that scene's device list.
     */
    private void handleQrCodeResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == RESULT_OK && data != null) {
            String resultText = ScanIntentUtil.getResultText(data);
            if (resultText != null && JsonValidatorUtil.isValidQRCodeJson(resultText)) {
                Gson gson = new Gson();
                QRCodeModel qrCodeModel = gson.fromJson(resultText, QRCodeModel.class);
                String sceneName = qrCodeModel.getName();
                String networkId = SwapPositionUtil.swapSubstrings(SysConvertUtil.decToHexZeros("%04x", qrCodeModel.getSsid()));
                int scene = SysConvertUtil.hexToDec(networkId);
                if (viewModel.doesTheSceneListHaveTheSameScene(scene)) {
                    viewModel.selectScene(activity, scene);
                    Toaster.show(getString(StringRes.sceneExists, scene));
                } else {
                    viewModel.insertScene(activity, true, scene, sceneName);
                    viewModel.refreshDeviceList(scene);
                }
            } else {
                Toaster.show(getString(StringRes.invalidQRCode));
            }
        }
    }

    /**
     * Per-tab touch handler created in createSceneTab. A tap switches scenes through the gesture
     * detector. A horizontal move past the tab's edge lifts a floating copy that follows the
     * finger, and releasing the copy offers to delete the scene. downX, downY and dragView belong
     * to each tab; the two mode flags live on the activity.
     */
    public class SceneTabTouchListener implements View.OnTouchListener {
        public final int sceneIndex;
        public final SceneModel scene;
        public final GestureDetector gestureDetector;
        public float downX, downY;
        public AppCompatTextView dragView;

        public SceneTabTouchListener(int sceneIndex, SceneModel scene) {
            this.sceneIndex = sceneIndex;
            this.scene = scene;
            this.gestureDetector = new GestureDetector(getActivityContext(MainActivity.this), new SceneTapGestureListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event goes to the gesture detector first, so single taps are seen even though
            // this method consumes the whole stream.
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                // Returning true on down is needed to receive the moves; the parent is told not to
                // intercept, so the tab strip keeps the gesture.
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    setVerticalScrolling(MainActivity.this, false);
                    binding.content.sceneTabs.requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float moveX = event.getX();
                    float moveY = event.getY();
                    float deltaX = moveX - downX;
                    // Deltas are measured from this tab's down point in view coordinates, while
                    // the drag copy follows raw screen coordinates.
                    float deltaY = moveY - downY;

                    // In the vertical case dragView is null, so moveDragView does nothing and the
                    // gesture simply stays classified as vertical.
                    if (isDragPreviewShown(MainActivity.this) || isVerticalScrolling(MainActivity.this)) {
                        // 处理拖动效果
                        moveDragView(event.getRawX(), event.getRawY());
                    } else {
                        // 根据移动方向判断是否是水平滑动
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            // A horizontal move only lifts the copy once the finger passes the
                            // tab's left or right edge; inside the tab nothing happens yet. Once
                            // the flag is set, later moves take the first branch, so no second
                            // copy appears.
                            AppCompatTextView view = (AppCompatTextView) v;
                            if (isOutsideTab(view, event.getRawX())) {
                                // 水平滑动，显示拖动效果
                                binding.content.sceneTabs.requestDisallowInterceptTouchEvent(true);
                                showDragView(view, event.getRawX(), event.getRawY());
                                setDragPreviewShown(MainActivity.this, true);
                            }
                        } else {
                            // 垂直滑动
                            setVerticalScrolling(MainActivity.this, true);
                            // Releases the parent so it can take the vertical scroll.
                            binding.content.sceneTabs.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    return true;
                // Up and cancel both end the gesture; if a copy was lifted, hideDragView removes
                // it and starts the delete flow.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    binding.content.sceneTabs.requestDisallowInterceptTouchEvent(false);
                    // 结束拖动效果或处理垂直滑动结束操作
                    hideDragView();
                    return true;
            }
            return false;
        }

        /**
         * Compares the raw screen X with the tab's on-screen left and right edges; the vertical
         * position is not checked.
         */
        public final boolean isOutsideTab(AppCompatTextView view, float rawX) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int viewLeft = location[0];
            int viewRight = viewLeft + view.getWidth();
            return rawX < viewLeft || rawX > viewRight;
        }

        /**
         * The copy is added to the window's content frame at 1.5 times the tab's layout size and
         * centered on the finger, since half of 1.5 is 0.75. Example: a 48 px tab gives a 72 px
         * copy whose left margin is rawX − 36. Tabs are added with explicit square sizes, so their
         * layout width and height are pixel values.
         */
        public final void showDragView(@NonNull AppCompatTextView view, float rawX, float rawY) {
            FrameLayout rootView = getWindow().getDecorView().findViewById(android.R.id.content);

            dragView = new AppCompatTextView(getTouchContext(MainActivity.this));
            dragView.setText(view.getText());

            // The copy of the current scene's tab is drawn selected in white, and any other in
            // silver grey.
            if (sceneIndex == viewModel.getMainPageModelValue().getCurrentSceneIndex()) {
                dragView.setSelected(true);
                dragView.setTextColor(ContextCompat.getColor(getResourceContext(MainActivity.this), ColorRes.white));
            } else {
                dragView.setTextColor(ContextCompat.getColor(getColorContext(MainActivity.this), ColorRes.silver_grey));
            }
            // The copy's text uses the larger sp_40 size in raw pixels, against sp_26 on the tab
            // itself.
            dragView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTabContext(MainActivity.this).getResources().getDimensionPixelSize(DimenIds.sp_40));
            dragView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            dragView.setBackground(ContextCompat.getDrawable(getSelectorContext(MainActivity.this), DrawableRes.selector_item_scenes));
            dragView.setGravity(Gravity.CENTER);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (view.getLayoutParams().width * 1.5), (int) (view.getLayoutParams().height * 1.5));
            // 初始化视图的位置在中心
            layoutParams.leftMargin = (int) (rawX - view.getWidth() * 0.75);
            layoutParams.topMargin = (int) (rawY - view.getHeight() * 0.75);
            dragView.setLayoutParams(layoutParams);

            rootView.addView(dragView);
        }

        /**
         * Centers the copy on the finger using its measured size, and does nothing when no copy
         * exists.
         */
        public final void moveDragView(float rawX, float rawY) {
            if (dragView != null) {
                // 更新拖动视图的位置
                dragView.setX(rawX - dragView.getWidth() / 2f);
                dragView.setY(rawY - dragView.getHeight() / 2f);
            }
        }

        /**
         * Runs on every up or cancel, but only a lifted copy leads further: the copy is removed,
         * the flag cleared, the field nulled, and the delete confirmation follows.
         */
        public final void hideDragView() {
            if (dragView != null) {
                // 移除拖动视图
                FrameLayout rootView = getWindow().getDecorView().findViewById(android.R.id.content);

                if (isDragPreviewShown(MainActivity.this)) {
                    setDragPreviewShown(MainActivity.this, false);
                }
                rootView.removeView(dragView);

                dragView = null;

                showDeleteSceneDialog();
            }
        }

        /**
         * Index 0 cannot be deleted and gets a tip instead. Any other scene gets a confirmation
         * naming the scene, with the shared label added for shared scenes; confirming deletes by
         * this tab's index and scene.
         */
        public final void showDeleteSceneDialog() {
            // 判断是否为 0 号场景
            if (sceneIndex == 0) {
                Toaster.show(StringRes.deleteDemoSceneTip);
            } else {
                GeneralDialog.newInstance().setMessage(String.format(getString(StringRes.deleteSceneConfirmation), scene.getSceneName()
                                + (scene.isShareScene() ? getString(StringRes.shared) : "")))
                        .setPositiveButton(getString(StringRes.delete), new OnClickListener() {
                            @Override
                            public void onClick() {
                                viewModel.deleteScene(outerActivity(), sceneIndex, scene);
                            }
                        }).show(getSupportFragmentManager(), EditDialog.TAG);
            }
        }

        /**
         * A single tap on a tab that is not current makes it current in the view model; a tap on
         * the current tab changes nothing but is still consumed.
         */
        public class SceneTapGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                // 点击的不是当前场景时切换到该场景
                if (sceneIndex != viewModel.getMainPageModelValue().getCurrentSceneIndex()) {
                    viewModel.updateCurrentScene(outerActivity(), sceneIndex);
                }
                return true;
            }
        }

        /**
         * Lets the inner classes pass the outer activity where this would mean the listener.
         */
        @NonNull
        private MainActivity outerActivity() {
            return MainActivity.this;
        }
    }

    public void updateSceneTabs(@NonNull DslTabLayout sceneTabs, List sceneList) {
        // Rebuilds only when the tab count changes; with the same count, existing tabs take their
        // scenes' labels again (a rename). Each tab is a dp_48 square.
        if (sceneTabs.getChildCount() != sceneList.size()) {
            Context context = sceneTabs.getContext();

            int size = (int) (context.getResources().getDimension(DimenIds.dp_48));

            // A change in count drops every tab and listener and builds them afresh from index 0.
            sceneTabs.removeAllViews();

            // Each tab's index is captured by its touch listener, so the tab order must match
            // sceneList.
            for (int i = 0; i < sceneList.size(); i++) {
                TextView textView = createSceneTab(context, i, (SceneModel) sceneList.get(i));
                sceneTabs.addView(textView, size, size);
            }
        } else {
            // The existing tabs keep their touch listeners, so each listener still holds the index
            // and SceneModel it was created with.
            for (int i = 0; i < sceneList.size(); i++) {
                ((TextView) sceneTabs.getChildAt(i)).setText(((SceneModel) sceneList.get(i)).getSceneName().substring(0, 1));
            }
        }
    }

    /**
     * The sp_26 size is already in pixels and is set with the raw pixel unit, so it is not scaled
     * a second time.
     */
    public final TextView createSceneTab(Context context, int index, SceneModel scene) {
        float sp = context.getResources().getDimensionPixelSize(DimenIds.sp_26);
        AppCompatTextView textView = new AppCompatTextView(context);
        // Shows the first character of the scene name (EditDialog hands on no empty name).
        textView.setText(scene.getSceneName().substring(0, 1));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textView.setBackground(ContextCompat.getDrawable(context, DrawableRes.selector_item_scenes));
        textView.setOnTouchListener(new SceneTabTouchListener(index, scene));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Offers three choices: scan for new fixtures, create a group, or add a fixture by NFC. The
     * NFC path refuses the demo scene and an absent or disabled adapter before raising the NFC
     * dialog flag.
     */
    public final void openAddFixturesDialog() {
        AddFixturesDialog.newInstance().setOnDialogButtonListener(new AddFixturesDialog.OnDialogButtonListener() {
            @Override
            public void onClickNewFixtures() {
                createScanActivity();
            }

            @Override
            public void onClickNewGroup() {
                createNewGroupActivity();
            }

            @Override
            public void onClickNfcNewFixtures() {
                SceneModel currentScene = viewModel.getMainPageModelValue().getCurrentScene();
                if (currentScene.isDemoScene()) {
                    Toaster.show(StringRes.demoSceneNfcAddDeviceTip);
                    return;
                }
                NfcAdapter nfcAdapter = getNfcAdapter(MainActivity.this);
                if (nfcAdapter == null) {
                    Toaster.show(getString(StringRes.nfcIsNotAvailable));
                    return;
                }
                if (!nfcAdapter.isEnabled()) {
                    Toaster.show(getString(StringRes.pleaseEnableNfc));
                    return;
                }

                viewModel.setShowNfcDialog(true);
                // 打开nfc
                NfcDialog.newInstance().setNfcOperationType(NfcOperationType.addDevice)
                        .show(getSupportFragmentManager(), NfcDialog.TAG);
            }
        }).show(getSupportFragmentManager(), AddFixturesDialog.TAG);
    }

    /**
     * The demo scene cannot be edited. The scene menu offers rename, writing all devices to NFC,
     * delete, temporary sharing by QR code, and exporting a lighting profile.
     */
    public final void openEditSceneDialog() {
        SceneModel scene = viewModel.getMainPageModelValue().getCurrentScene();
        if (scene.isDemoScene()) {
            Toaster.show(StringRes.demoSceneEditTip);
            return;
        }
        ModifySceneDialog.newInstance().setOnClickListener(new ModifySceneDialog.OnClickListener() {
            @Override
            public void onRenameScene() {
                EditDialog.newInstance().setTitle(getString(StringRes.renameScene))
                        .setEditText(viewModel.getMainPageModelValue().getCurrentScene().getSceneName())
                        .setPositiveButton(new OnClickListener() {
                            @Override
                            public void onClick(String content) {
                                // A null text leaves the name unchanged.
                                if (content != null) {
                                    viewModel.updateScene(MainActivity.this, content);
                                }
                            }
                        }).show(getSupportFragmentManager(), EditDialog.TAG);
            }

            @Override
            public void syncAllDevicesToNfc() {
                // Needs a non-empty device list (the demo list for the demo scene) and a present,
                // enabled adapter before the NFC dialog opens in sync mode.
                MainPageModel pageModel = viewModel.getMainPageModelValue();
                List<DeviceModel> deviceList;
                    if (pageModel.getCurrentScene().isDemoScene()) {
                        deviceList = pageModel.getDemoDeviceList();
                    } else {
                        deviceList = pageModel.getDeviceList();
                    }
                if (deviceList.isEmpty()) {
                    Toaster.show("请添加设备");
                    return;
                }
                NfcAdapter nfcAdapter = getNfcAdapter(MainActivity.this);
                if (nfcAdapter == null) {
                    Toaster.show(getString(StringRes.nfcIsNotAvailable));
                    return;
                }
                if (!nfcAdapter.isEnabled()) {
                    Toaster.show(getString(StringRes.pleaseEnableNfc));
                    return;
                }
                viewModel.setShowNfcDialog(true);
                NfcDialog.newInstance().setNfcOperationType(NfcOperationType.syncAllDevicesToNfc)
                        .show(getSupportFragmentManager(), NfcDialog.TAG);
            }

            @Override
            public void onDeleteScene() {
                // The confirmation names the current scene and adds the shared label for shared
                // scenes; this delete overload takes no index, unlike the tab drag path.
                SceneModel currentScene = viewModel.getMainPageModelValue().getCurrentScene();
                GeneralDialog.newInstance().setMessage(String.format(getString(StringRes.deleteSceneConfirmation), currentScene.getSceneName()
                                + (viewModel.getMainPageModelValue().getCurrentScene().isShareScene() ? getString(StringRes.shared) : "")))
                        .setPositiveButton(getString(StringRes.delete), new OnClickListener() {
                            @Override
                            public void onClick() {
                                viewModel.deleteScene(MainActivity.this);
                            }
                        }).show(getSupportFragmentManager(), EditDialog.TAG);
            }

            @Override
            public void onTemporarilyShare() {
                QRCodeDialog.newInstance().show(getSupportFragmentManager(), QRCodeDialog.TAG);
            }

            // Exporting needs at least one device in the scene; otherwise only a tip is shown.
            @Override
            public void onCreateAConfigFile() {
                if (!viewModel.isSceneHasDevice()) {
                    Toaster.show(StringRes.exportTip);
                } else {
                    viewModel.shareLightingProfile(getSceneContext(MainActivity.this));
                }
            }
        }).show(getSupportFragmentManager(), ModifySceneDialog.TAG);
    }

    /**
     * All eight Context accessors in this class return the same inherited activity field and
     * differ only in name.
     */
    public static Context getActivityContext(MainActivity mainActivity) {
        return mainActivity.activity;
    }

    public static Context getAppContext(MainActivity mainActivity) {
        return mainActivity.activity;
    }

    public static Context getTouchContext(MainActivity mainActivity) {
        return mainActivity.activity;
    }

    public static Context getResourceContext(MainActivity mainActivity) {
        return mainActivity.activity;
    }

    public static Context getColorContext(MainActivity mainActivity) {
        return mainActivity.activity;
    }

    public static Context getTabContext(MainActivity mainActivity) {
        return mainActivity.activity;
    }

    public static Context getSelectorContext(MainActivity mainActivity) {
        return mainActivity.activity;
    }

    public static boolean isVerticalScrolling(MainActivity mainActivity) {
        return mainActivity.verticalScrolling;
    }

    /**
     * Both setters return the value just assigned.
     */
    public static boolean setVerticalScrolling(MainActivity mainActivity, boolean verticalScrolling) {
        return mainActivity.verticalScrolling = verticalScrolling;
    }

    public static boolean isDragPreviewShown(MainActivity mainActivity) {
        return mainActivity.dragPreviewShown;
    }

    public static boolean setDragPreviewShown(MainActivity mainActivity, boolean dragPreviewShown) {
        return mainActivity.dragPreviewShown = dragPreviewShown;
    }

    public static Context getSceneContext(MainActivity mainActivity) {
        return mainActivity.activity;
    }

    /**
     * Null before the first onStart and on devices without NFC.
     */
    public static NfcAdapter getNfcAdapter(MainActivity mainActivity) {
        return mainActivity.nfcAdapter;
    }

    /**
     * Forwards to the inherited openActivity.
     */
    public static void startActivityByClass(MainActivity mainActivity, Class activityClass) {
        mainActivity.openActivity(activityClass);
    }

    /**
     * Static forwarder to the instance method of the same name; ToolbarActions calls it with
     * MainActivity.this.
     */
    public static void openAddFixturesDialog(MainActivity mainActivity) {
        mainActivity.openAddFixturesDialog();
    }

    public static void openEditSceneDialog(MainActivity mainActivity) {
        mainActivity.openEditSceneDialog();
    }

    /**
     * Ends profile receiving: restores the default command queue limit, dismisses loading and
     * clears the light configuration with a fresh model.
     */
    private void resetLightConfigure() {
        CommandQueue.getInstance().setMaxLength(CommandQueue.DEFAULT_MAX_LENGTH);
        LoadingDialog.newInstance().dismiss();
        viewModel.setLightConfigureModel(new LightConfigureModel());
    }

    /**
     * Same steps for the onNewIntent path.
     */
    private void resetLightConfigureAfterSend() {
        CommandQueue.getInstance().setMaxLength(CommandQueue.DEFAULT_MAX_LENGTH);
        LoadingDialog.newInstance().dismiss();
        viewModel.setLightConfigureModel(new LightConfigureModel());
    }


    /**
     * Each OTA outcome dismisses loading first. Four failure or no-update types show a toast, a
     * ready device opens the upgrade page, and any other type shows nothing.
     */
    private void handleOtaTypeChange(@NonNull DeviceModel device) {
        LoadingDialog.newInstance().dismiss();
        if (device.getOtaType() == OTAType.NetworkFailure) { // 联网失败
            Toaster.show(getString(StringRes.networkFailure));
        } else if (device.getOtaType() == OTAType.LatestFirmware) { // 已是最新固件
            Toaster.show(getString(StringRes.latestFirmware));
        } else if (device.getOtaType() == OTAType.ConnectionFailed) { // 连接失败
            Toaster.show(getString(StringRes.connectFailure));
        } else if (device.getOtaType() == OTAType.EnterOTAFail) { // 进入OTA升级失败
            Toaster.show(getString(StringRes.enterOTAFail));
        } else if (device.getOtaType() == OTAType.OTADeviceReady) { // 可以进行OTA升级的固件
            openActivity(UpgradeActivity.class);
        }
    }
}
