/*
 * Reports whether the Bluetooth adapter and a location provider are switched on. Each check reads
 * its system service and answers false when the service or the adapter is absent.
 */
package com.valmelor.greenbean.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;

/**
 * Whether the phone's Bluetooth and location services are switched on.
 */
public class SystemSettingUtil {

    private SystemSettingUtil() {
    }

    public static boolean isOpenBluetooth(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter() returns null on hardware without Bluetooth, which counts as off.
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isOpenLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return false;
        // Either the GPS or the network provider being enabled counts as location on.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
