/*
 * Turns two system broadcasts into app reactions: an adapter state of STATE_OFF stops the shared
 * BleManager scan and then reports bluetoothClose, and a provider change with both GPS and network
 * location disabled reports locationClose. Other actions and other adapter states do nothing. The
 * callback is optional and can be swapped at any time; without one, Bluetooth turning off still
 * stops the scan.
 */
package com.valmelor.greenbean.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.valmelor.greenbean.ble.BleManager;

/**
 * desc   : 监听蓝牙开关（BluetoothAdapter.ACTION_STATE_CHANGED）与位置服务开关
 * （LocationManager.PROVIDERS_CHANGED_ACTION）。关闭时停止扫描并通知回调。
 */
public class ScanReceiver extends BroadcastReceiver {

    private IReceiverCallback mCallback;

    public void setCallback(IReceiverCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing extra reads as ERROR, which is not STATE_OFF, so such a broadcast is
            // ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                // Stopped before the callback runs, so the callback already finds the scan ended.
                BleManager.getInstance().stopScan();
                if (mCallback != null) {
                    mCallback.bluetoothClose();
                }
            }
        } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // One provider still enabled is enough to count location as on, and a null
            // LocationManager is treated the same way.
            if (manager != null && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (mCallback != null) {
                    mCallback.locationClose();
                }
            }
        }
    }
}
