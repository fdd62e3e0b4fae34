/*
 * Lists nearby devices reported by DeviceDataSource and lets the user select them. The selection
 * is then added to a scene, or in the demo scene handed back to the caller. Each listener callback
 * edits the ScanPageModel held by the view model and republishes it. The observer in
 * onPageModelChanged then refreshes the adapter and closes the screen once an add is confirmed. A
 * confirmed add must arrive within 3000 ms of tapping the add button, or delayed message 1 shows a
 * failure dialog. The locate icon blinks one device at a time through DynamicTimerUtil.
 */
package com.valmelor.greenbean.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.base.BaseActivity;
import com.valmelor.greenbean.ble.DataSourceListener;
import com.valmelor.greenbean.ble.DeviceDataSource;
import com.valmelor.greenbean.ble.agreement.ControlPackage;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.ScanDeviceModel;
import com.valmelor.greenbean.model.page.ScanPageModel;
import com.valmelor.greenbean.ui.dialog.LoadingDialog;
import com.valmelor.greenbean.ui.dialog.SingleDialog;
import com.valmelor.greenbean.utils.DynamicTimerUtil;
import com.valmelor.greenbean.viewmodel.ScanViewModel;

import java.util.ArrayList;
import java.util.List;

import app.binding.ActivityScanBinding;
import app.ui.R;

import app.ui.adapter.DeviceListAdapter;

import com.chad.library.adapter4.BaseQuickAdapter;

public class ScanActivity extends BaseActivity<ActivityScanBinding, ScanViewModel>
        implements View.OnClickListener, DataSourceListener {

    public DeviceListAdapter mAdapter;
    /**
     * Shown while an add is pending; the timeout message dismisses it.
     */
    public LoadingDialog loadingDialog;

    /**
     * Gives the first item a top gap and every item a bottom gap, so the list is spaced at both
     * ends and between rows.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        public final int bottom;
        public final int top;

        public ItemSpacingDecoration(int top, int bottom) {
            this.top = top;
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only adapter position 0 gets the top inset; between rows only the bottom inset
            // applies, so gaps are not doubled.
            if (parent.getChildAdapterPosition(view) == 0) {
                //上间距
                outRect.top = top;
            }
            //底间距
            outRect.bottom = bottom;
        }
    }

    /**
     * Drives the locate blink; while it is running, a second locate is refused.
     */
    public DynamicTimerUtil mTimerUtil;
    /**
     * Message 1 is the add timeout posted from onClick and cancelled in onPageModelChanged; it
     * hides the loading dialog and reports failure.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                SingleDialog.newInstance()
                        .setMessage(getString(R.string.addFixturesFailTip))
                        .show(getSupportFragmentManager(), SingleDialog.TAG);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    public Class getViewModelClass() {
        return ScanViewModel.class;
    }

    @Override
    public void initView() {
        // Live device events are subscribed only outside the demo scene; onDestroy unsubscribes
        // under the same check.
        if (!viewModel.getScanPageModelValue().isDemoScene()) {
            DeviceDataSource.getInstance().addListener(this);
        }

        viewModel.getScanPageModel().observe(this, scanModel -> {
            onPageModelChanged(scanModel);
        });
    }

    @Override
    public void initViewObservable() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClick);
        binding.llSelectAll.setOnClickListener(this);
        binding.btnAddDevice.setOnClickListener(this);
    }

    @Override
    public void initViewModel() {
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
        // Fills the page model from the launching intent.
        viewModel.setPageInitData(getIntent());
        mTimerUtil = new DynamicTimerUtil();
        initRecyclerView();
    }

    private void onBackClick(View v) {
        finish();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_select_all) {
            viewModel.updateSelectAllDevicesState();
        } else if (id == R.id.btn_add_device) {
            // When the page is not in add mode, the button simply closes the screen.
            if (viewModel.getScanPageModelValue().isAddDevice()) {
                if (viewModel.getScanPageModelValue().isDemoScene()) {
                    // Demo scene: nothing is sent; the selected devices go back to the caller as a
                    // parcelable list with IS_ADD_STATE set.
                    Intent intent = new Intent();
                    intent.putExtra("IS_ADD_STATE", true);
                    intent.putParcelableArrayListExtra("DEVICE_LIST",
                            (ArrayList) viewModel.getSelectDevices());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Real scene: the add request is sent, a loading dialog shows and the 3000 ms
                    // timeout is armed; updateDevice later reports success.
                    viewModel.addDeviceToScene();
                    loadingDialog = LoadingDialog.newInstance();
                    loadingDialog.show(getSupportFragmentManager(), LoadingDialog.TAG);
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            // A null token removes every pending message, including the timeout, so no failure
            // dialog appears after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (!viewModel.getScanPageModelValue().isDemoScene()) {
            DeviceDataSource.getInstance().removeListener(this);
        }
        if (null != mTimerUtil) {
            mTimerUtil.stop();
        }
    }

    @Override
    public void addDevice(DeviceModel deviceModel) {
        // showOtaUpgradeDialog runs for every reported device, including those skipped below.
        showOtaUpgradeDialog(deviceModel);
        ScanPageModel scanPageModel = viewModel.getScanPageModelValue();
        // Devices whose network ID equals the scene ID are not listed. A new entry starts selected
        // when select-all is on. No duplicate check is done here, unlike in updateDevice.
        if (scanPageModel.getSceneId() == deviceModel.getNetworkID()) {
            return;
        }
        scanPageModel.getScanDevices().add(new ScanDeviceModel(scanPageModel.isSelectAllDevices(), deviceModel));
        viewModel.setScanPageModel(scanPageModel);
    }

    @Override
    public void addOtaDevice(DeviceModel deviceModel) {

    }

    @Override
    public void removeDevice(DeviceModel deviceModel) {
        // Removes only the first entry whose key matches; with no match the list is unchanged, but
        // the model is still republished.
        ScanPageModel scanPageModel = viewModel.getScanPageModelValue();
        if (scanPageModel.getSceneId() == deviceModel.getNetworkID()) {
            return;
        }
        List<ScanDeviceModel> scanDevices = scanPageModel.getScanDevices();
        for (int i = 0; i < scanDevices.size(); i++) {
            if (scanDevices.get(i).getDeviceModel().getKey().equals(deviceModel.getKey())) {
                scanDevices.remove(i);
                break;
            }
        }
        viewModel.setScanPageModel(scanPageModel);
    }

    @Override
    public void updateDevice(DeviceModel deviceModel) {
        ScanPageModel scanPageModel = viewModel.getScanPageModelValue();
        // A device reporting network ID 65535 is appended once, matched by key, with the current
        // select-all state.
        if (deviceModel.getNetworkID() == 65535) {
            List<ScanDeviceModel> scanDevices = scanPageModel.getScanDevices();
            boolean alreadyListed = false;
            for (int i = 0; i < scanDevices.size(); i++) {
                if (scanDevices.get(i).getDeviceModel().getKey().equals(deviceModel.getKey())) {
                    alreadyListed = true;
                    break;
                }
            }
            if (!alreadyListed) {
                scanDevices.add(new ScanDeviceModel(scanPageModel.isSelectAllDevices(), deviceModel));
            }
        }
        // A device whose network ID now equals the scene ID marks the add as successful, and the
        // observer turns this into an OK result. For example, with scene ID 5, an update carrying
        // network ID 5 finishes the screen.
        if (deviceModel.getNetworkID() == scanPageModel.getSceneId()) {
            scanPageModel.setAddDeviceSuccess(true);
        }

        viewModel.setScanPageModel(scanPageModel);
    }

    public final void initRecyclerView() {
        // Change animations are turned off so that the per-tick notifyItemChanged of the locate
        // blink redraws the row without a cross-fade.
        DefaultItemAnimator animator = (DefaultItemAnimator) binding.recyclerView.getItemAnimator();
        if (null != animator) {
            animator.setSupportsChangeAnimations(false);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        mAdapter = new DeviceListAdapter();
        // 设置加载视图
        mAdapter.setStateViewEnable(true);
        mAdapter.setStateViewLayout(this, R.layout.recyclerview_loading_view);
        //添加间距
        binding.recyclerView.addItemDecoration(new ItemSpacingDecoration(
                (int) getResources().getDimension(R.dimen.dp_18),
                (int) getResources().getDimension(R.dimen.dp_9)));
        // A row click toggles selection by adapter position in the view model; the locate icon
        // starts the blink.
        mAdapter.setOnItemClickListener(this::updateSelectDevice);
        mAdapter.addOnItemChildClickListener(R.id.iv_fixtures_locate, this::onLocateClick);
        binding.recyclerView.setAdapter(mAdapter);
    }

    private void onPageModelChanged(ScanPageModel scanPageModel) {
        // On success the timeout is cancelled first, so its failure dialog cannot follow the OK
        // result; the list is still submitted afterwards.
        if (scanPageModel.isAddDeviceSuccess()) {
            mHandler.removeMessages(1);
            Intent intent = new Intent();
            intent.putExtra("IS_ADD_STATE", true);
            setResult(RESULT_OK, intent);
            finish();
        }
        mAdapter.submitList(scanPageModel.getScanDevices());
    }

    private void updateSelectDevice(BaseQuickAdapter<ScanDeviceModel, ?> adapter, View view, int pos) {
        viewModel.updateSelectDevices(pos);
    }

    private void onLocateClick(BaseQuickAdapter<ScanDeviceModel, ?> adapter, View view, int pos) {
        // A position with no item is ignored, and so is any tap while a blink is running, so only
        // one device blinks at a time.
        final ScanDeviceModel scanDeviceModel = adapter.getItem(pos);
        if (null == scanDeviceModel) {
            return;
        }
        DeviceModel deviceModel = scanDeviceModel.getDeviceModel();
        if (mTimerUtil.isRunning()) {
            return;
        }
        // 初始化并启动定时器
        mTimerUtil.initializeAndStart(currentCount -> postToggleFindLight(scanDeviceModel, deviceModel, pos, currentCount));
    }

    /**
     * Each tick is handled on the UI thread. Let n be currentCount + 1. The tick where n equals
     * TICK_COUNT ends the blink: the highlight clears and the device is set back to its stored
     * intensity. Earlier ticks alternate: odd n highlights the row and sends 100, even n clears it
     * and sends 0. So currentCount 0 gives n 1 (on), and currentCount 1 gives n 2 (off). In the
     * demo scene only the row changes.
     */
    private void postToggleFindLight(ScanDeviceModel scanDeviceModel, DeviceModel deviceModel, int pos, int currentCount) {
        runOnUiThread(() -> {
            // 切换亮灯状态
            if (currentCount + 1 == DynamicTimerUtil.TICK_COUNT) {
                //恢复处理
                scanDeviceModel.setFindTheLight(false);
                if (!viewModel.getScanPageModelValue().isDemoScene()) {
                    ControlPackage.getInstance().setSingleInt(deviceModel.getNetworkID(), deviceModel.getAddress(), deviceModel.getIntensity());
                }
            } else {
                //闪烁处理
                scanDeviceModel.setFindTheLight((currentCount + 1) % 2 == 1);
                if (!viewModel.getScanPageModelValue().isDemoScene()) {
                    ControlPackage.getInstance().setSingleInt(deviceModel.getNetworkID(), deviceModel.getAddress(),
                            ((currentCount + 1) % 2 == 1) ? 100 : 0);
                }
            }
            mAdapter.notifyItemChanged(pos);
        });
    }
}
