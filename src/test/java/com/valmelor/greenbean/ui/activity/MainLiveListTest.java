/*
 * Drives MainActivity under Robolectric to check two paths of the live device list. The first test
 * leaves permissions ungranted, taps add-device and counts the dialogs that appear. The second
 * grants the Bluetooth and location permissions and turns the adapter and GPS provider on. It then
 * creates a scene, feeds one status report for that scene into the scan callback the activity
 * registered, and watches both the model and the fixtures list. Both tests lean on the idle
 * helper, because the activity's reactions are posted to the main looper and run only when the
 * test advances it.
 */
package com.valmelor.greenbean.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.ui.dialog.GeneralDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.ui.R;

/**
 * The live list: lights found by the main screen's scan show on the fixtures page of their scene
 * and leave it when they stop reporting; a missing permission stops the add flow with one dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainLiveListTest {

    /**
     * Advances the main looper's clock by ms and runs every message due by then, including delayed
     * posts, so clicks, fragment commits and scan handling take effect.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void missingPermissionShowsOneDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_add_device).performClick();
        idle(100);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(GeneralDialog.TAG);
        TextView message = dialog.getDialog().findViewById(R.id.tv_message);
        assertEquals(activity.getString(R.string.bluetoothConnectionPermissionInfo), message.getText().toString());
        // Every GeneralDialog in the fragment manager is counted, not just the one found by tag,
        // so a second dialog stacked by a repeated check would fail the test.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GeneralDialog).count());
    }

    @Test
    public void reportedLightJoinsItsSceneListAndLeavesWhenSilent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_new_scene).performClick();
        idle(100);
        // The new scene is current after the click, and its id goes into the report so the light
        // is listed under this scene.
        int sceneId = activity.viewModel.getMainPageModelValue().getCurrentScene().getSceneId();
        // The main screen started the scan itself, since everything it needs is on.
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, LightTestSupport.statusReport(sceneId, 0xa1b2, 10105, 500, 5600));
        idle(100);

        List<DeviceModel> list = activity.viewModel.getMainPageModelValue().getDeviceList();
        assertEquals(1, list.size());
        RecyclerView rows = activity.findViewById(R.id.rv_scene_fixtures);
        // Robolectric draws nothing, so the list is measured and laid out by hand before its
        // adapter is read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(1, rows.getAdapter().getItemCount());

        // The light stops reporting: its delete flag counts down once a second.
        list.get(0).setDeleteFlag(1);
        // The wait uses real time as well as looper time. Each round sleeps 100 ms and then
        // advances the looper 100 ms, stopping once the held list empties or after five wall-clock
        // seconds. The assertion below rereads the list from the model, so it fails if the device
        // was never removed.
        long end = System.currentTimeMillis() + 5000;
        while (!list.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            idle(100);
        }
        assertTrue(activity.viewModel.getMainPageModelValue().getDeviceList().isEmpty());
    }
}
