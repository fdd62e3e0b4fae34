/*
 * Runs MainActivity's and UpgradeActivity's firmware check, upgrade prompt, download and
 * over-the-air upgrade. A local OtaServer serves files from a temporary directory, and an OtaLight
 * answers on a shadow Bluetooth GATT link. Light reports are built as raw advertising bytes and
 * fed to ReportPackage.parseData, which puts the light into DeviceDataSource and may start a
 * version check or show a dialog. HTTP work runs on other threads, so await polls a condition
 * while sleeping and idling the main looper. setUp starts the server, points the ota.server.url
 * property at it and builds the activity; tearDown stops the server, restores the property and
 * clears the OTA state kept in the DeviceDataSource singleton.
 */
package com.valmelor.greenbean.ui.activity;

import static com.valmelor.greenbean.ui.activity.LightTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.valmelor.greenbean.ble.DeviceDataSource;
import com.valmelor.greenbean.ble.agreement.ReportPackage;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.ui.dialog.GeneralDialog;
import com.valmelor.greenbean.ui.dialog.ModifySceneDialog;
import com.valmelor.greenbean.ui.widget.CircularProgressBar;
import com.valmelor.greenbean.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.ui.R;
import otalight.OtaLight;
import otaserver.OtaServer;

/** Firmware check, offer, download and upgrade against the OTA server and light stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OtaUpgradeTest {

    private File firmwareDir;
    private OtaServer server;
    private MainActivity activity;
    /**
     * Read when the test instance is built, before setUp overrides the property, so tearDown can
     * put the build's value back.
     */
    private final String buildServerUrl = System.getProperty("ota.server.url");

    @Before
    public void setUp() throws Exception {
        firmwareDir = Files.createTempDirectory("firmware").toFile();
        server = OtaServer.start(0, firmwareDir);
        // The app takes its server address from this property; the failure test changes it to
        // reach a missing path, so every request here goes to the local server.
        System.setProperty("ota.server.url", server.getBaseUrl() + "/Production.action");
        LightTestSupport.bluetoothOn();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
        System.setProperty("ota.server.url", buildServerUrl);
        DeviceDataSource.getInstance().deleteOta();
    }

    /** An Intel HEX image of size bytes ((address * 7) & 0xFF each) held by the server. */
    private static byte[] firmware(File file, int size) throws Exception {
        // Writes one data record per 16 bytes: ':' followed by the byte count, the 16-bit address
        // and type 00, then the data and a checksum that makes the record's bytes sum to zero
        // modulo 256. A type 01 end record closes the file. In the first record of any image, n =
        // 16 and the data 0, 7, …, 105 add up to 840, so sum = 856 and the checksum is -856 & 0xFF
        // = 0xA8. The same bytes go into the returned image for later comparison.
        StringBuilder hex = new StringBuilder();
        byte[] image = new byte[size];
        for (int a = 0; a < size; a += 16) {
            // sum starts with the count and both address bytes; a >> 8 is the high byte as long as
            // addresses stay below 65536.
            int n = Math.min(16, size - a), sum = n + (a >> 8) + (a & 0xFF);
            hex.append(String.format(":%02X%04X00", n, a));
            for (int i = a; i < a + n; i++) {
                image[i] = (byte) (i * 7);
                sum += i * 7 & 0xFF;
                hex.append(String.format("%02X", i * 7 & 0xFF));
            }
            hex.append(String.format("%02X\n", -sum & 0xFF));
        }
        // mkdirs creates subfolders such as test/, which holds the developer-environment file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), (hex + ":00000001FF\n").getBytes());
        return image;
    }

    /** A light at ..:44:last reports: status (subtype 1, with firmware) or OTA (subtype 6). */
    private static BluetoothDevice report(int last, int subtype, int model, int hardware, int firmware) {
        BluetoothDevice light = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(String.format("00:11:22:33:44:%02X", last));
        // The payload is 26 bytes for a status report and 11 bytes otherwise. The scene id goes
        // little-endian into bytes 0–1, the light's last address byte into 5 and the subtype into
        // 7. The model goes little-endian at 10 in a status report and at 8 otherwise. A status
        // report carries hardware and firmware versions at 24 and 25; other reports carry only
        // hardware, at 10.
        int[] d = new int[subtype == 1 ? 26 : 11];
        d[0] = LightTestSupport.SCENE & 0xFF; d[1] = LightTestSupport.SCENE >> 8; d[5] = last; d[6] = 0x12; d[7] = subtype;
        int m = subtype == 1 ? 10 : 8;
        d[m] = model & 0xFF; d[m + 1] = model >> 8;
        if (subtype == 1) { d[24] = hardware; d[25] = firmware; } else d[10] = hardware;
        byte[] record = new byte[d.length + 4];
        // The record is one manufacturer-specific data structure: a length byte that counts the
        // type byte, the two company id bytes and the payload, then type 0xFF, then the company
        // id, then the payload.
        record[0] = (byte) (d.length + 3); record[1] = (byte) 0xFF; record[2] = (byte) 0xAE; record[3] = 0x01;
        for (int i = 0; i < d.length; i++) record[i + 4] = (byte) d[i];
        // The result skips the scanner and goes straight to the parser, with RSSI -40 and
        // timestamp 0.
        ReportPackage.parseData(RuntimeEnvironment.getApplication(), new ScanResult(light, ScanRecord.parseFromBytes(record), -40, 0));
        idle();
        return light;
    }

    /** Waits for the HTTP calls, running the main looper meanwhile. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of a 20 ms sleep plus a looper idle, ten seconds or more, then
        // fails if the condition still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private View dialogView(String tag, int id) {
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null instead of failing when the dialog or its window is absent, so tests can
        // assert that no prompt appeared.
        return dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().findViewById(id);
    }

    private String dialogText(String tag, int id) {
        View view = dialogView(tag, id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private String menuVersion(DeviceModel device) {
        // Opens the device's menu, reads its version line, then dismisses the menu so the next
        // call finds a fresh one.
        activity.onDeviceMoreClick(device, 0);
        String text = dialogText(ModifySceneDialog.TAG, R.id.tv_firmware_version);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ModifySceneDialog.TAG)).dismiss();
        idle();
        return text;
    }

    @Test
    public void updateCheckShowsTheNewVersionInTheDeviceMenu() throws Exception {
        // The server holds version 12 for model 10122 and hardware 2, and version 13 under test/.
        // The light reports version 9, so both are newer.
        firmware(new File(firmwareDir, "10122_2_12.hex"), 32);
        firmware(new File(firmwareDir, "test/10122_2_13.hex"), 32);
        report(0x40, 1, 10122, 2, 9);
        DeviceModel device = DeviceDataSource.getInstance().getDeviceList().get(0);
        await(() -> device.getOtaInfoResponseModel() != null);
        assertEquals(activity.getString(R.string.hscan_new_version, "12"), menuVersion(device));

        // The developer environment asks for the test firmware.
        SpUtil.putBoolean(activity, "sp_developer_environment", true);
        // Switching reads the stored flag and starts a new check; the await below passes once the
        // looked-up version becomes 13.
        DeviceDataSource.getInstance().switchDeveloperEnvironment();
        await(() -> "13".equals(device.getOtaInfoResponseModel().getObj().getFirmwareVersion()));
        assertEquals(activity.getString(R.string.hscan_new_version, "13"), menuVersion(device));
    }

    @Test
    public void laterPutsTheLightOnTheRejectList() {
        report(0x41, 6, 10105, 1, 0);
        assertEquals(activity.getString(R.string.detectOTAUpgrades), dialogText(GeneralDialog.TAG, R.id.tv_message));
        // Choosing later keeps this light from prompting again: its next identical report leaves
        // no dialog.
        dialogView(GeneralDialog.TAG, R.id.tv_negative).performClick();
        idle();
        report(0x41, 6, 10105, 1, 0);
        assertNull(dialogText(GeneralDialog.TAG, R.id.tv_message));
    }

    @Test
    public void continueDownloadsAndUpgradesTheLightFrameByFrame() throws Exception {
        byte[] image = firmware(new File(firmwareDir, "10105_1_3.hex"), 1600);
        OtaLight light = new OtaLight();
        light.nak(0x22, 1); // one data frame is refused once and sent again
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:42");
        // When the app connects to this address, the shadow GATT gets the light's service and
        // characteristic, and its callback is wrapped by the light's relay. The connection is
        // reported through a main-looper post, so it arrives after the connect call returns.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt link = shadowOf(gatt);
            link.addDiscoverableService(light.getService());
            link.allowCharacteristicNotification(light.getCharacteristic());
            link.setGattCallback(light.relay(link.getGattCallback()));
            new Handler(Looper.getMainLooper()).post(() -> link.notifyConnection(device.getAddress()));
        });
        report(0x42, 6, 10105, 1, 0);
        while (shadowOf(activity).getNextStartedActivity() != null) idle();
        dialogView(GeneralDialog.TAG, R.id.tv_positive).performClick();
        // peek leaves the intent queued so the next line can take it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup().get();
        // The whole transfer, including the refused frame sent again, has finished by the end of
        // this idle. Progress 100 and an exact byte match show that every frame reached the light.
        idle();
        assertEquals(100, ((CircularProgressBar) screen.findViewById(R.id.circular_progress_bar)).getProgress());
        assertArrayEquals(image, light.getFirmware());
        assertTrue(screen.isFinishing());
        assertEquals(activity.getString(R.string.upgradingSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firmwareUpdateFailuresShowTheirToasts() throws Exception {
        File same = new File(firmwareDir, "10122_2_9.hex");
        firmware(same, 32);
        report(0x43, 1, 10122, 2, 9);
        DeviceModel device = DeviceDataSource.getInstance().getDeviceList().get(0);
        await(() -> device.getOtaInfoResponseModel() != null);
        // The server's file has the same version 9 that the light reports, so the menu shows no
        // new version.
        assertEquals("", menuVersion(device));

        // With the file gone, the update entry ends in the latest-firmware toast.
        same.delete();
        activity.onDeviceMoreClick(device, 0);
        dialogView(ModifySceneDialog.TAG, R.id.ll_firmware_update).performClick();
        await(() -> activity.getString(R.string.latestFirmware).equals(ShadowToast.getTextOfLatestToast()));

        // An error status from the server fails the download too
        System.setProperty("ota.server.url", server.getBaseUrl() + "/Missing.action");
        activity.onDeviceMoreClick(device, 0);
        dialogView(ModifySceneDialog.TAG, R.id.ll_firmware_update).performClick();
        await(() -> activity.getString(R.string.networkFailure).equals(ShadowToast.getTextOfLatestToast()));

        // The toast is cleared so the next await cannot pass on the previous network-failure
        // toast; with the server stopped, the request cannot connect.
        ShadowToast.reset();
        server.stop();
        activity.onDeviceMoreClick(device, 0);
        dialogView(ModifySceneDialog.TAG, R.id.ll_firmware_update).performClick();
        await(() -> activity.getString(R.string.networkFailure).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void oldFirmwarePromptsForAnUpgrade() {
        // Model 10105 with hardware 1 reports firmware 2, and the report alone brings up the
        // upgrade prompt naming the light.
        report(0x44, 1, 10105, 1, 2);
        assertEquals(activity.getString(R.string.otaUpgrade, "Tube T10105 1244"),
                dialogText(GeneralDialog.TAG, R.id.tv_message));
        while (shadowOf(activity.getApplication()).getNextStartedActivity() != null) idle();
        dialogView(GeneralDialog.TAG, R.id.tv_positive).performClick();
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The package the prompt names is installed (this app), so it is opened.
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }
}
