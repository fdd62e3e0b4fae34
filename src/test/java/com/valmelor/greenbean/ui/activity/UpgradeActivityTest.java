/*
 * Tests how UpgradeActivity reacts to OTA callbacks for a light already connected through
 * BleManager. Before each test a firmware file is written under files/download and a DeviceModel
 * with a remote device is connected. The screen is then set up and its CircularProgressBar is
 * kept. Callbacks are run on a separate thread and the main looper is drained afterwards, so
 * anything the screen posts to the main thread has run before the assertions.
 */
package com.valmelor.greenbean.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

import com.valmelor.greenbean.ble.BleManager;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.enumerate.OTAType;
import com.valmelor.greenbean.ui.widget.CircularProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.ui.R;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    private DeviceModel light;
    private UpgradeActivity activity;
    private CircularProgressBar bar;

    @Before
    public void openUpgradeForConnectedLight() throws Exception {
        // A downloaded firmware file and a light that BleOTA is connected to, as after "Continue".
        Context context = RuntimeEnvironment.getApplication();
        // Creates files/download/OtaFirmware.hex with 64 bytes, so a downloaded firmware file
        // exists before the screen opens.
        File dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
        Files.write(new File(dir, "OtaFirmware.hex").toPath(), new byte[64]);
        light = new DeviceModel();
        light.setAddress("0001");
        light.setDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        // Connecting before setupActivity means the screen finds a connected light as it starts,
        // which puts the light in StartOTAUpgrade.
        BleManager.getInstance().connectDevice(light);

        activity = Robolectric.setupActivity(UpgradeActivity.class);
        bar = activity.findViewById(R.id.circular_progress_bar);
    }

    /** BleOTA calls back from the GATT thread. */
    private void fromGattThread(Runnable callback) throws InterruptedException {
        // join waits for the callback to finish, and idling the main looper afterwards runs
        // whatever it posted to the UI thread.
        Thread thread = new Thread(callback);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsProgressAndTimeLeftUntilFinished() throws Exception {
        assertEquals(OTAType.StartOTAUpgrade, light.getOtaType());
        assertEquals(0, bar.getProgress());
        // Before any progress, the bar is at 0 and hides its time.
        assertFalse(bar.timeVisible);

        // Progress 40 with 75 left shows on the bar and makes the time visible.
        fromGattThread(() -> activity.onOtaProgress(40, 75));
        assertEquals(40, bar.getProgress());
        assertEquals(75, bar.getTime());
        assertTrue(bar.timeVisible);

        fromGattThread(() -> activity.onOtaFinish(light));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.upgradingSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyUpgradingFailureClosesTheScreen() throws Exception {
        // An intermediate state such as StartFrameSendFinish leaves the screen open; only
        // UpgradingFailure closes it, with the failure toast.
        light.setOtaType(OTAType.StartFrameSendFinish);
        fromGattThread(() -> activity.onOtaTypeChange(light));
        assertFalse(activity.isFinishing());

        light.setOtaType(OTAType.UpgradingFailure);
        fromGattThread(() -> activity.onOtaTypeChange(light));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.upgradingFailure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotationLeavesTheRunningUpgradeAlone() {
        // A second screen is built so recreate acts on it. The light's OTA state must come through
        // the recreation unchanged, and the new instance must stay open.
        ActivityController<UpgradeActivity> controller = Robolectric.buildActivity(UpgradeActivity.class).setup();
        light.setOtaType(OTAType.StartFrameSendFinish);
        controller.recreate();
        assertEquals(OTAType.StartFrameSendFinish, light.getOtaType());
        assertFalse(controller.get().isFinishing());
    }
}
