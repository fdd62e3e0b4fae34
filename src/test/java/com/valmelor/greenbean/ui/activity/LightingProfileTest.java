/*
 * Exports a scene's lights to a shared file and imports it back through an ACTION_SEND intent,
 * checking the commands the lights receive. Scan results feed two lights into a new scene, and
 * ModifySceneDialog's export button then fires a chooser. Sending that file back to the activity
 * raises the CommandQueue limit. The test samples the advertiser until the loading dialog closes
 * and then checks the set of distinct commands and the restored limit.
 */
package com.valmelor.greenbean.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.valmelor.greenbean.ble.BleManager;
import com.valmelor.greenbean.ble.queue.CommandQueue;
import com.valmelor.greenbean.ui.dialog.LoadingDialog;
import com.valmelor.greenbean.ui.dialog.ModifySceneDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.ui.R;

/**
 * Exports a scene's lights' configuration and imports it back through the share sheet; the
 * advertiser's shadow shows the commands the lights receive.
 */
@RunWith(RobolectricTestRunner.class)
public class LightingProfileTest {

    private static void idle(long ms) {
        // Advances the main looper's clock and runs every task due within that many milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void exportedProfileImportsAsCommands() {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The new scene's id is used below as the network id of the reporting lights.
        activity.findViewById(R.id.btn_new_scene).performClick();
        idle(100);
        int sceneId = activity.viewModel.getMainPageModelValue().getCurrentScene().getSceneId();

        // An empty scene has nothing to export.
        activity.findViewById(R.id.btn_edit_scene).performClick();
        idle(100);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ModifySceneDialog.TAG))
                .getDialog().findViewById(R.id.tv_create_config_file).performClick();
        // With no lights in the scene, export only shows the exportTip toast.
        assertEquals(activity.getString(R.string.exportTip), ShadowToast.getTextOfLatestToast());

        // Scanning starts only now, so the empty-scene export above runs with no lights listed.
        BleManager.getInstance().startScan();
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // Two lights of model 10105 at distinct addresses: rawDim 400 with 3200 K, and rawDim 700
        // with 5600 K.
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, LightTestSupport.statusReport(sceneId, 0xa1b2, 10105, 400, 3200));
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, LightTestSupport.statusReport(sceneId, 0xc3d4, 10105, 700, 5600));
        idle(100);
        assertEquals(2, activity.viewModel.getMainPageModelValue().getDeviceList().size());

        activity.findViewById(R.id.btn_edit_scene).performClick();
        idle(100);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ModifySceneDialog.TAG))
                .getDialog().findViewById(R.id.tv_create_config_file).performClick();
        // The export starts a chooser that wraps the actual ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Gives the export's remaining queued work time to run before the import starts.
        idle(1000);

        // Another app shares the file back to the app.
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("application/json")
                .putExtra(Intent.EXTRA_STREAM, file));
        // The import raised the queue limit so that none of its commands are dropped.
        assertEquals(1000, CommandQueue.getInstance().getMaxLength());
        // Sampled until the loading dialog closes: by then every command has gone out.
        Set<String> advertised = new HashSet<>();
        // Bounded to 20 samples, 2.5 s of looper time, in case the dialog never closes.
        int polls = 0;
        do {
            // Only the last advertisement can be seen, so it is sampled every 125 ms, half the 250
            // ms each command stays on air, to catch every command.
            AdvertiseData data = shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData();
            // The set drops repeated samples of the same command.
            if (data != null) advertised.add(data.getServiceUuids().get(0).toString().replace("-", "").toUpperCase());
            idle(125);
        } while (activity.getSupportFragmentManager().findFragmentByTag(LoadingDialog.TAG) != null && ++polls < 20);
        // CCT and intensity (operator 11) for each light: 3200 K at 40 %, 5600 K at 70 %, each
        // followed by its G/M offset (operator 12): four commands.
        assertTrue(advertised.toString(), advertised.stream().anyMatch(h -> h.contains("110C800190A1B2")));
        // 0x0C80 is 3200 and 0x0190 is 400, for light A1B2; 0x15E0 is 5600 and 0x02BC is 700, for
        // light C3D4.
        assertTrue(advertised.toString(), advertised.stream().anyMatch(h -> h.contains("1115E002BCC3D4")));
        assertEquals(advertised.toString(), 4, advertised.size());
        // When the import ends, the limit is back at the default of three.
        assertEquals(3, CommandQueue.getInstance().getMaxLength());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(LoadingDialog.TAG));
    }
}

