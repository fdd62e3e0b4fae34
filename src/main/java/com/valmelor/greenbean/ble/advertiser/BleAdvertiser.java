/*
 * Broadcasts one command at a time as the service UUID of a non-connectable BLE advertisement.
 * startAdvertising stops the previous broadcast first, fetches the advertiser fresh from the
 * adapter and starts the new broadcast with the shared callback. stopAdvertising passes that same
 * callback to the platform to end it. mAdvertising is set when a start is requested and cleared on
 * stop or on a reported failure. Start failures, including a missing or disabled adapter, reach
 * the listener through that one callback.
 */
package com.valmelor.greenbean.ble.advertiser;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.ParcelUuid;

import com.valmelor.greenbean.utils.LogUtil;

/**
 * desc   : 外围设备模式广播。命令（UuidUtil.splice 拼装的 128 位 UUID）作为服务 UUID 广播出去，
 * 灯在扫描中收到。每次只广播一条命令：开启新广播前先停止上一条。
 */
@SuppressLint("MissingPermission")
public class BleAdvertiser {

    private final Context mContext;
    private BleAdvertiseListener mListener;
    private BluetoothLeAdvertiser mAdvertiser;
    private boolean mAdvertising = false;

    private final AdvertiseCallback mAdvertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            if (mListener != null) {
                mListener.onStartSuccess(settingsInEffect);
            }
        }

        @Override
        public void onStartFailure(int errorCode) {
            LogUtil.e("广播开启失败：" + errorCode);
            // Clearing the flag here means a later stopAdvertising skips the stop call for a
            // broadcast that never started.
            mAdvertising = false;
            if (mListener != null) {
                mListener.onStartFailure(errorCode);
            }
        }
    };

    public BleAdvertiser(Context context) {
        // Keeps the application context when there is one, so the advertiser does not hold on to
        // an activity.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public void setBleAdvertiseListener(BleAdvertiseListener listener) {
        mListener = listener;
    }

    /**
     * 开启广播
     *
     * @param commandUuid 要广播的命令（UUID 形式）
     */
    public void startAdvertising(String commandUuid) {
        stopAdvertising();
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // 蓝牙关闭时取不到广播器，命令被丢弃
        mAdvertiser = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeAdvertiser();
        if (mAdvertiser == null) {
            LogUtil.e("蓝牙未开启或不支持广播");
            // Reports the missing advertiser through the callback, so the listener hears of it the
            // same way as a platform failure and mAdvertising stays false.
            mAdvertiseCallback.onStartFailure(AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED);
            return;
        }
        // Timeout 0 sets no time limit; the broadcast runs until the next startAdvertising or
        // stopAdvertising ends it.
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(false)
                .setTimeout(0)
                .build();
        // Only the command UUID goes into the payload; ParcelUuid.fromString throws
        // IllegalArgumentException if commandUuid is not in UUID form.
        AdvertiseData data = new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .setIncludeTxPowerLevel(false)
                .addServiceUuid(ParcelUuid.fromString(commandUuid))
                .build();
        // Set before the outcome is known, since the platform reports start success or failure
        // later through the callback.
        mAdvertising = true;
        mAdvertiser.startAdvertising(settings, data, mAdvertiseCallback);
    }

    /**
     * 结束广播
     */
    public void stopAdvertising() {
        if (mAdvertiser != null && mAdvertising) {
            try {
                mAdvertiser.stopAdvertising(mAdvertiseCallback);
            } catch (IllegalStateException e) {
                // 蓝牙已关闭
                LogUtil.e("结束广播失败：" + e);
            }
        }
        // Reset even when the stop call failed or nothing was running, so isAdvertise reports
        // false afterwards.
        mAdvertising = false;
    }

    /**
     * 是否正在广播
     */
    public boolean isAdvertise() {
        return mAdvertising;
    }
}
