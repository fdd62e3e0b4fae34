/*
 * Drives ScanActivity under Robolectric with Bluetooth switched on by the shared LightTestSupport
 * helpers, feeding it light status reports and checking the rows, commands and activity result it
 * produces. Each test opens the screen through open, which passes the scene id and demo flag as
 * extras and drains the main looper so the list has settled. The tests then read the last command
 * sent and the result intent. tearDown calls stopReporting so reports started in one test do not
 * reach the next.
 */
package com.valmelor.greenbean.ui.activity;

import static com.valmelor.greenbean.ui.activity.LightTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import app.ui.R;
import com.valmelor.greenbean.ble.DeviceDataSource;
import com.valmelor.greenbean.ble.agreement.ReportPackage;
import com.valmelor.greenbean.ble.queue.CommandQueue;
import com.valmelor.greenbean.model.DeviceModel;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Before
    public void setUp() {
        // bluetoothOn runs before every test so the scan screen always starts with an enabled
        // adapter.
        bluetoothOn();
    }

    @After
    public void tearDown() {
        stopReporting();
    }

    /**
     * Builds and fully sets up the activity with the IS_DEMO_SCENE and SCENE_ID extras, then idles
     * so that work posted during setup has run before the caller asserts on it.
     */
    private static ScanActivity open(boolean demo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)
                .putExtra("IS_DEMO_SCENE", demo).putExtra("SCENE_ID", SCENE);
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    @Test
    public void addPutsTheLightIntoTheSceneNetwork() {
        ScanActivity activity = open(false);
        // A report on network FFFF is a light not yet in the scene, so it shows as exactly one
        // scan row.
        report(0xFFFF);
        assertEquals(1, activity.mAdapter.getItemCount());
        assertEquals("Panel P10122 1234", activity.mAdapter.getItem(0).getDeviceModel().getDeviceName());

        // Clicking the row selects it, which turns the bottom button's text into the add label.
        clickRow(activity, activity.binding.recyclerView, 0, 0);
        assertEquals(activity.getString(R.string.hscan_add), activity.binding.btnAddDevice.getText().toString());
        activity.binding.btnAddDevice.performClick();
        // 300 ms lets the queued command go out before lastCommand reads it.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Operator 20 with the scene's network id, sent to light 1234 on its current network FFFF.
        String command = lastCommand();
        assertTrue(command, command.contains("201A2B12341303"));
        assertTrue(command, command.endsWith("FFFF0A1E"));
        assertFalse(activity.isFinishing());

        // The light now reports the scene's network: it counts as added.
        report(SCENE);
        // Only the report on the scene's network finishes the screen, with RESULT_OK and
        // IS_ADD_STATE set to true.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("IS_ADD_STATE", false));
    }

    @Test
    public void demoSceneReturnsTheSelectedLightsWithoutCommands() {
        // Reporting before the screen opens means the row is already present when the demo screen
        // builds its list.
        report(0xFFFF);
        ScanActivity activity = open(true);
        activity.binding.llSelectAll.performClick();
        idle();
        assertTrue(activity.binding.ivSelectAll.isSelected());
        String before = lastCommand();
        activity.binding.btnAddDevice.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // In a demo scene no command is sent, so the last command is unchanged and the selected
        // lights come back only in DEVICE_LIST.
        assertEquals(before, lastCommand());
        List<DeviceModel> devices = (List<DeviceModel>) shadowOf(activity).getResultIntent().getSerializableExtra("DEVICE_LIST");
        assertNotNull(devices);
        assertEquals("123410122", devices.get(0).getKey());
    }

    @Test
    public void addSendsEachSelectedLightItsCommand() {
        ScanActivity activity = open(false);
        // Four lights at addresses 1001 to 1004, all on network FFFF, are parsed straight through
        // ReportPackage rather than through report.
        for (int address = 0x1001; address <= 0x1004; address++) {
            ReportPackage.parseData(activity, statusReport(0xFFFF, address, 10122, 500, 5600));
        }
        for (DeviceModel device : DeviceDataSource.getInstance().getDeviceList()) device.setDeleteFlag(1_000_000);
        idle();
        activity.binding.llSelectAll.performClick();
        activity.binding.btnAddDevice.performClick();
        StringBuilder sent = new StringBuilder();
        // Ten reads 125 ms apart cover 1.25 s of queue time, and each read keeps only the latest
        // command. The joined text must therefore hold one command per address, for example
        // 201A2B100113 for 0x1001.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(125, TimeUnit.MILLISECONDS);
            sent.append(lastCommand()).append(' ');
        }
        for (int address = 0x1001; address <= 0x1004; address++) {
            assertTrue(sent.toString(), sent.toString().contains(String.format("201A2B%04X13", address)));
        }
        // Once they have gone out, a dragged slider's commands again keep only the latest three.
        assertEquals(CommandQueue.DEFAULT_MAX_LENGTH, CommandQueue.getInstance().getMaxLength());
    }

    @Test
    public void locateBlinksTheLight() throws InterruptedException {
        ScanActivity activity = open(false);
        report(0xFFFF);
        clickRow(activity, activity.binding.recyclerView, 0, R.id.iv_fixtures_locate);
        // The wall-clock sleep lets mTimerUtil fire its first tick before it is stopped.
        Thread.sleep(100);
        // Keep only the first tick (the next comes 500 ms later).
        activity.mTimerUtil.stop();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // First tick: intensity 100 (1000 = 03E8) to light 1234, and the row lights up.
        assertTrue(lastCommand(), lastCommand().contains("1003E812341303"));
        // isFindTheLight is the row flag that marks the light being located.
        assertTrue(activity.mAdapter.getItem(0).isFindTheLight());
    }
}
