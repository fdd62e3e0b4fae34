/*
 * Keeps the user's device list as one JSON string in SpUtil under sp_device_list. loadDevices
 * parses it, saveDevices overwrites it, and saveDevice and removeDevice each read the whole list,
 * change one entry matched by getKey() and write the whole list back.
 */
package storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices the user named, kept by key as Gson JSON through SpUtil; ReportPackage gives a
 * reporting light the name saved under its key.
 */
public class DeviceListLoader {

    public static final String SP_DEVICE_LIST = "sp_device_list";

    /**
     * The saved devices, empty when none were saved.
     */
    public List<DeviceModel> loadDevices(Context context) {
        String json = SpUtil.getString(context, SP_DEVICE_LIST, null);
        // With nothing saved yet the caller gets a fresh mutable list it can add to.
        if (json == null) return new ArrayList<>();
        // The TypeToken carries the generic element type, which Gson cannot recover from a class
        // literal.
        List<DeviceModel> devices = new Gson().fromJson(json, new TypeToken<ArrayList<DeviceModel>>() {
        }.getType());
        // Gson returns null when the stored JSON is the literal null, which also becomes an empty
        // list.
        return devices != null ? devices : new ArrayList<>();
    }

    public void saveDevices(Context context, List<DeviceModel> devices) {
        SpUtil.putString(context, SP_DEVICE_LIST, new Gson().toJson(devices));
    }

    /**
     * Saves the device, replacing the one saved under the same key.
     */
    public void saveDevice(Context context, DeviceModel device) {
        List<DeviceModel> devices = loadDevices(context);
        for (int i = 0; i < devices.size(); i++) {
            // Only the first device with a matching key is replaced; a later duplicate stays as it
            // was.
            if (devices.get(i).getKey().equals(device.getKey())) {
                devices.set(i, device);
                saveDevices(context, devices);
                return;
            }
        }
        devices.add(device);
        saveDevices(context, devices);
    }

    /**
     * Forgets the device saved under the key.
     */
    public void removeDevice(Context context, String key) {
        List<DeviceModel> devices = loadDevices(context);
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getKey().equals(key)) {
                // Only the first match is removed. An unknown key leaves the stored list
                // unwritten.
                devices.remove(i);
                saveDevices(context, devices);
                return;
            }
        }
    }
}
