/*
 * Keeps the list of Bluetooth devices currently seen by scanning, expires those that stop being
 * seen, and tracks the single device being offered an OTA upgrade. addDevice inserts or refreshes
 * a device and notifies listeners; a background scheduler posts a tick to the main thread each
 * second that counts every device down and removes those reaching zero, reporting each removal
 * through a handler message. A host lifecycle that observes this clears the list and stops the
 * scheduler on destroy and restarts it on create. Listeners, list and OTA state are
 * unsynchronized, so callers stay on the main thread as the ticks do.
 */
package com.valmelor.greenbean.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.page.ControlPageModel;
import com.valmelor.greenbean.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * desc   : 管理当前扫描到的所有蓝牙外设
 */
public class DeviceDataSource implements DefaultLifecycleObserver {
    private static volatile DeviceDataSource mInstance;
    /**
     * Listeners are notified in the order added; adding the same listener twice makes it receive
     * each event twice, and removeListener drops only one copy.
     */
    private final List<DataSourceListener> mListener = new ArrayList<>();
    // 设备列表
    private final List<DeviceModel> mDeviceList = new ArrayList<>();

    //当前被 OTA 升级的设备
    private DeviceModel mOtaDeviceModel;
    //被拒绝升级的设备
    private final List<DeviceModel> mRejectOtaUpgradeDeviceList = new ArrayList<>();
    // 控制页面数据
    private final HashMap<String, ControlPageModel> mControlPageDataMap = new HashMap<>();

    /**
     * The executor's expiry ticks are posted through the main looper, so every removeDevice
     * callback runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 is the only message kind; startCountdown sends it after the device is already
            // out of the list, so listeners see the list without it.
            if (msg.what == 1) {
                DeviceModel data = (DeviceModel) msg.obj;
                //通知去掉当前的设备
                for (DataSourceListener listener : mListener) {
                    listener.removeDevice(data);
                }
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    //                      线程池相关
    ///////////////////////////////////////////////////////////////////////////
    private ScheduledExecutorService mExecutor;
    // 设置每 1 秒执行一次
    private static final int PERIOD = 1;

    private DeviceDataSource() {
        // The countdown starts with the instance, so expiry runs even before any host observes the
        // lifecycle.
        startCountdown();
    }

    /**
     * The countdown starts on the first getInstance call and again when a new host is created
     * after onDestroy shut it down; it runs again PERIOD seconds after the previous run finishes.
     */
    private void startCountdown() {
        // A new executor each call; onCreate only calls this after the previous one is shut down,
        // so only one schedule ticks at a time.
        mExecutor = Executors.newScheduledThreadPool(2, new TaskThreadFactory());

        // Each tick runs on the main thread, where the scan callback adds devices, so the list is
        // never changed from two threads at once (an exception would end the schedule silently).
        mExecutor.scheduleWithFixedDelay(() -> mHandler.post(() -> {
            if (!mDeviceList.isEmpty()) {
                // Iterating backward lets remove(i) run without skipping the next entry.
                for (int i = mDeviceList.size()-1; i >= 0 ; i--) {
                    // 每个设备扣减 1 秒计数
                    DeviceModel deviceModel = mDeviceList.get(i);
                    deviceModel.decrementFlag();
                    // addDevice resets a seen device's flag to 10 and each tick calls
                    // decrementFlag once, so the entry is dropped on the tick that brings it to
                    // exactly 0.
                    if (deviceModel.getDeleteFlag() == 0) {
                        mDeviceList.remove(i);
                        // Removal is announced through a message rather than a direct call, so
                        // listeners run after this tick has finished.
                        Message message = new Message();
                        message.what = 1;
                        message.obj = deviceModel;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }), 0, PERIOD, TimeUnit.SECONDS);
    }

    /**
     * Numbers threads from 1 in creation order; each startCountdown builds a new factory, so
     * numbering restarts.
     */
    public static class TaskThreadFactory implements ThreadFactory {
        private static final String THREAD_NAME_PREFIX = "TaskThread2-";
        private int threadCount = 0;

        private TaskThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable r) {
            threadCount++;
            return new Thread(r, THREAD_NAME_PREFIX + threadCount);
        }
    }

    public static DeviceDataSource getInstance() {
        if (mInstance == null) {
            synchronized (DeviceDataSource.class) {
                if (mInstance == null) {
                    mInstance = new DeviceDataSource();
                }
            }
        }
        return mInstance;
    }

    public void addListener(DataSourceListener listener) {
        mListener.add(listener);
    }

    public void removeListener(DataSourceListener listener) {
        mListener.remove(listener);
    }

    /**
     * This returns the live list, not a copy. Expiry removes entries from it on the main thread.
     */
    public List<DeviceModel> getDeviceList() {
        return mDeviceList;
    }

    /**
     * Live map shared with callers; this class never reads or writes it itself.
     */
    public HashMap<String, ControlPageModel> getControlPageDataMap() {
        return mControlPageDataMap;
    }

    /**
     * 添加设备
     * @param model 一次添加一个设备
     */
    public void addDevice(DeviceModel model) {
        // isNewDevice stays true only when no listed device has the same key.
        boolean isNewDevice = true;
        if (!mDeviceList.isEmpty()) {
            for (int i = 0; i < mDeviceList.size(); i++) {
                if (mDeviceList.get(i).getKey().equals(model.getKey())) {
                    isNewDevice = false;
                    // 设置设备为在线状态
                    mDeviceList.get(i).setDeleteFlag(10);
                    // 网络ID变化时替换为最近扫描到的设备
                    if (mDeviceList.get(i).getNetworkID() != model.getNetworkID()) {
                        // The replacing model keeps its own deleteFlag; the 10 set just above went
                        // to the entry being replaced.
                        mDeviceList.set(i, model);
                        // 通知当前扫描到的设备
                        for (DataSourceListener dataSourceListener : mListener) {
                            dataSourceListener.updateDevice(model);
                        }

                        // 表明设备可以进行OTA升级，请求升级信息
                        if (model.getLightPresetData() != null && model.getLightPresetData().isOtaEnable()) {
                            BleManager.getInstance().requestOtaInfo(model);
                        }
                    }
                    // With the same network ID the refresh is silent: only the flag is reset and
                    // no listener call or OTA request follows.
                    break;
                }
            }
        }

        // A new device is appended at the end and reported to listeners before its OTA info is
        // requested.
        if (isNewDevice) {
            mDeviceList.add(model);
            // 通知新增的设备
            for (DataSourceListener dataSourceListener : mListener) {
                dataSourceListener.addDevice(model);
            }

            // 表明设备可以进行OTA升级，请求升级信息
            if (model.getLightPresetData() != null && model.getLightPresetData().isOtaEnable()) {
                BleManager.getInstance().requestOtaInfo(model);
            }

        }
    }

    /**
     * Returns the first device with this address, or null when none matches; a null address
     * throws.
     */
    public DeviceModel addressAcquisitionDevice(String address) {
        if (mDeviceList.isEmpty()) return null;

        DeviceModel deviceModel = null;
        for (int i = 0; i < mDeviceList.size(); i++) {
            DeviceModel model = mDeviceList.get(i);
            if (address.equals(model.getAddress())) {
                deviceModel = model;
                break;
            }
        }
        return deviceModel;
    }

    /**
     * Returns 0 both when the address is absent and when the matching device's network ID is 0.
     */
    public int addressFieldToObtainNetworkID(String address) {

        if (mDeviceList.isEmpty()) return 0;
        int networkId = 0;

        for (int i = 0; i < mDeviceList.size(); i++) {
            DeviceModel model = mDeviceList.get(i);
            if (address.equals(model.getAddress())) {
                networkId = model.getNetworkID();
                break;
            }
        }

        return networkId;
    }

    /**
     * 设备列表中是否不存在该设备
     *
     * @param address 设备的蓝牙地址
     * @return 列表为空或未找到该地址时为 true
     */
    public boolean isDeviceOnline(String address) {
        if (mDeviceList.isEmpty()) return true;
        boolean flag = false;
        for (int i = 0; i < mDeviceList.size(); i++) {
            DeviceModel model = mDeviceList.get(i);
            if (address.equals(model.getAddress())) {
                flag = true;
                break;
            }
        }
        return !flag;
    }

    /**
     * 添加OTA设备
     * @param deviceModel 设备实体类
     */
    public void addOtaDevice(DeviceModel deviceModel) {
        // 同一时刻只允许有一个设备进行升级
        if (mOtaDeviceModel == null) {
            // flag ends false only when the device's key is in the rejected list; entries are
            // never removed from that list, so a rejected key stays skipped for the life of this
            // instance.
            boolean flag = true;
            if (!mRejectOtaUpgradeDeviceList.isEmpty()) {
                for (int i = 0; i < mRejectOtaUpgradeDeviceList.size(); i++) {
                    if (mRejectOtaUpgradeDeviceList.get(i).getKey().equals(deviceModel.getKey())) {
                        flag = false;
                        break;
                    }
                }
            }
            LogUtil.i("记录正在升级的 OTA 设备：" + flag);
            if (flag) {
                // While this is set, every later device passed in is ignored until deleteOta or
                // addRejectOtaUpgradeDevice clears it.
                mOtaDeviceModel = deviceModel;
                // 通知 OTA 升级相关信息
                for (DataSourceListener listener : mListener) {
                    listener.addOtaDevice(deviceModel);
                }
            }

        }
    }

    public void deleteOta() {
        if (mOtaDeviceModel != null) {
            mOtaDeviceModel = null;
        }
    }

    /**
     * 记录被拒绝升级的设备
     */
    public void addRejectOtaUpgradeDevice(DeviceModel model) {
        // Duplicates are allowed, since addOtaDevice stops at the first matching key. Clearing the
        // current OTA device lets the next candidate be offered.
        mRejectOtaUpgradeDeviceList.add(model);
        deleteOta();
    }

    /**
     * 关闭线程池
     */
    public void shutdown() {
        LogUtil.i("关闭线程池");
        // A shut-down executor cannot be restarted; onCreate of the next host starts a new one.
        mExecutor.shutdown();
    }

    /**
     * 宿主创建时调用：上一个宿主销毁时关闭了倒计时，重新开始
     */
    @Override
    public void onCreate(LifecycleOwner owner) {
        // Restarts only after a shutdown, so a second host created while the first is alive keeps
        // a single schedule.
        if (mExecutor.isShutdown()) {
            startCountdown();
        }
    }

    /**
     * 宿主生命周期结束时调用
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        LogUtil.i("onDestroy");
        // Clearing the list and dropping every pending handler message, including posted ticks,
        // means devices removed here get no removeDevice callback.
        mDeviceList.clear();
        shutdown();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 切换至开发者模式
     */
    public void switchDeveloperEnvironment() {
        // Re-requests OTA info for every OTA-capable device now listed, without waiting for a
        // network ID change.
        for (DeviceModel deviceModel : mDeviceList) {
            // 请求设备升级相关信息
            if (deviceModel.getLightPresetData() != null && deviceModel.getLightPresetData().isOtaEnable()) {
                BleManager.getInstance().requestOtaInfo(deviceModel);
            }
        }
    }
}
