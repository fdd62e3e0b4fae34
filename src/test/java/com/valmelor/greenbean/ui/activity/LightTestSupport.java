/*
 * Static helpers for the activity tests that stand in for the lights. statusReport builds a scan
 * result and report passes it straight to ReportPackage. lastCommand reads what the advertiser
 * sent, and idle and stopReporting run the main looper. bluetoothOn and stopReporting clear the
 * DeviceDataSource singleton's list, so no listing carries from one test into the next.
 */
package com.valmelor.greenbean.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.valmelor.greenbean.ble.DeviceDataSource;
import com.valmelor.greenbean.ble.agreement.ReportPackage;
import com.valmelor.greenbean.model.DeviceModel;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;


/** Stands in for the lights: their reports as scan results, and what the advertiser sent them. */
final class LightTestSupport {

    static final int SCENE = 0x1A2B;

    /** A light's status report as a scan result: network, address, model, intensity x 10, CCT. */
    static ScanResult statusReport(int networkId, int address, int modelId, int rawDim, int cct) {
        // Bytes not set below stay zero; the pairs are stored low byte first.
        int[] d = new int[26];
        d[0] = networkId & 0xFF; d[1] = networkId >> 8;
        d[5] = address & 0xFF; d[6] = address >> 8; d[7] = 0x01;
        d[10] = modelId & 0xFF; d[11] = modelId >> 8;
        d[12] = 0x02; d[20] = rawDim & 0xFF; d[21] = rawDim >> 8; d[22] = cct & 0xFF; d[23] = cct >> 8; d[24] = 2; d[25] = 9;
        byte[] record = new byte[d.length + 4];
        record[0] = (byte) (d.length + 3); record[1] = (byte) 0xFF; record[2] = (byte) 0xAE; record[3] = 0x01;
        for (int i = 0; i < d.length; i++) record[i + 4] = (byte) d[i];
        // The MAC ends in the address, so different addresses give different devices: 0xa1b2 gives
        // 00:11:22:33:A1:B2.
        String mac = String.format("00:11:22:33:%02X:%02X", address >> 8, address & 0xFF);
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), ScanRecord.parseFromBytes(record), -40, 0);
    }

    /** A light's status report as its advertising bytes: network, address 1234, model 10122. */
    static void report(int networkId) {
        // The scanner is skipped and the report is parsed directly. Each listed device then gets a
        // very large delete flag so it does not expire during the test.
        ReportPackage.parseData(RuntimeEnvironment.getApplication(), statusReport(networkId, 0x1234, 10122, 500, 5600));
        // The light keeps reporting for the rest of the test: its listing does not expire.
        for (DeviceModel device : DeviceDataSource.getInstance().getDeviceList()) device.setDeleteFlag(1_000_000);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the runtime Bluetooth and location permissions the app checks before it scans or
        // advertises.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The singleton's list keeps devices from earlier tests, so it is emptied here.
        DeviceDataSource.getInstance().getDeviceList().clear();
    }

    static ShadowBluetoothLeAdvertiser advertiser() {
        // Shadow.extract returns Robolectric's shadow of the default adapter's advertiser.
        return org.robolectric.shadow.api.Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser());
    }

    /** What the lights received last: the advertised command, as hex without dashes. */
    static String lastCommand() {
        AdvertiseData data = advertiser().getLastAdvertisingData();
        // Gives "" before anything has been advertised, so callers can compare without a null
        // check.
        return data == null ? "" : data.getServiceUuids().get(0).toString().replace("-", "").toUpperCase();
    }

    static void clickRow(Activity activity, RecyclerView list, int position, int childId) {
        // RecyclerView creates view holders only during layout, so the list is laid out full
        // screen first; otherwise findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        idle();
    }

    /** The test's light stops reporting and the queued commands go out; no listing is left behind. */
    static void stopReporting() {
        // Moves the looper clock forward 5 s and runs every task due in that time, including
        // queued sends and expiry timers.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        DeviceDataSource.getInstance().getDeviceList().clear();
    }
}
