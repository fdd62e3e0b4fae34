/*
 * Tests BleManager scanning and the command queue against Robolectric's Bluetooth shadows.
 * advertisement builds manufacturer data, report passes it as a ScanResult to the callback that
 * startScan registered, and the anonymous listener records what DeviceDataSource announces. setUp
 * turns the adapter on and ties the DeviceDataSource singleton to a lifecycle it controls.
 * tearDown undoes the listener, the OTA state, the lifecycle and the queue length, because these
 * singletons outlive each test. Command tests read the last advertised service UUID as hex.
 */
package com.valmelor.greenbean.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import org.robolectric.RuntimeEnvironment;

import com.valmelor.greenbean.ble.agreement.ControlPackage;
import com.valmelor.greenbean.ble.queue.CommandQueue;
import com.valmelor.greenbean.model.DeviceModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Lights are stood in by Robolectric's Bluetooth shadows: a scan result built from advertising
 * bytes is a light reporting, what the advertiser's shadow last got is what a light receives.
 */
@RunWith(RobolectricTestRunner.class)
public class BleScanAndCommandTest {

    /**
     * JUnit creates a new instance for every test, so these lists start empty each time.
     */
    private final List<DeviceModel> added = new ArrayList<>();
    private final List<DeviceModel> removed = new ArrayList<>();
    private final List<DeviceModel> otaOffers = new ArrayList<>();
    /**
     * The listener only records adds, removals and OTA offers; updates are deliberately dropped.
     */
    private final DataSourceListener listener = new DataSourceListener() {
        public void addDevice(DeviceModel model) { added.add(model); }
        public void updateDevice(DeviceModel model) { }
        public void removeDevice(DeviceModel model) { removed.add(model); }
        public void addOtaDevice(DeviceModel model) { otaOffers.add(model); }
    };
    private LifecycleRegistry hostLifecycle;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        // DeviceDataSource follows its host's lifecycle, as with MainActivity.
        LifecycleOwner host = () -> hostLifecycle;
        hostLifecycle = new LifecycleRegistry(host);
        hostLifecycle.addObserver(DeviceDataSource.getInstance());
        // Moving to CREATED sends ON_CREATE to DeviceDataSource, as a host activity would.
        hostLifecycle.setCurrentState(Lifecycle.State.CREATED);
        DeviceDataSource.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        // The listener is removed first, so the teardown steps below cannot add to the lists.
        DeviceDataSource.getInstance().removeListener(listener);
        DeviceDataSource.getInstance().deleteOta();
        hostLifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        // The length is set back before clear, which keeps a raised limit from one test from
        // carrying over to the next.
        CommandQueue.getInstance().setMaxLength(CommandQueue.DEFAULT_MAX_LENGTH);
        CommandQueue.getInstance().clear();
    }

    /** Manufacturer data of a light: id 0x01AE (type E), then the report bytes. */
    private static byte[] advertisement(int subtype, int modelId, int rawDim, int cct) {
        // Pairs are stored low byte first. The assertions read 0x34,0x12 as network 0x1234 and
        // 0xb2,0xa1 as address "a1b2". Model 10105 is stored as 0x79,0x27, and rawDim 500 is
        // reported as intensity 50.
        int[] d = {0x34, 0x12, 0, 0, 0x10, 0xb2, 0xa1, subtype, 0, 0, modelId & 0xFF, modelId >> 8,
                0x12, 100, 0, 0, 0, 0, 0, 0, rawDim & 0xFF, rawDim >> 8, cct & 0xFF, cct >> 8, 1, 5};
        // OTA reports (subtype 0x06) use a shorter layout, with the model id straight after the
        // subtype.
        if (subtype == 0x06) {
            d = new int[]{0x34, 0x12, 0, 0, 0x10, 0xb2, 0xa1, 0x06, modelId & 0xFF, modelId >> 8, 1};
        }
        byte[] ad = new byte[d.length + 4];
        // The AD length counts the type byte, the two company-id bytes and the data: 26 data bytes
        // give 29, in a 30-byte record.
        ad[0] = (byte) (d.length + 3);
        // 0xFF is the manufacturer-specific AD type, followed by the company id 0x01AE low byte
        // first.
        ad[1] = (byte) 0xFF;
        ad[2] = (byte) 0xAE;
        ad[3] = 0x01;
        for (int i = 0; i < d.length; i++) ad[i + 4] = (byte) d[i];
        return ad;
    }

    private ScanCallback startScanAndGetCallback() {
        BleManager.getInstance().startScan();
        assertTrue(BleManager.getInstance().isScanning());
        // Takes the first callback registered with the shadow scanner; the iterator throws if
        // startScan registered none.
        return shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
    }

    private void report(ScanCallback callback, byte[] advertisement) {
        // Every report comes from the same remote MAC, so repeated reports describe one light.
        ScanResult result = new ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"),
                ScanRecord.parseFromBytes(advertisement), -50, 0L);
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }

    @Test
    public void reportedLightIsListedAndExpiresWhenItStopsReporting() throws Exception {
        ScanCallback callback = startScanAndGetCallback();
        // Model 10105 is one the app accepts, whereas 12345 in the next test is not.
        report(callback, advertisement(0x01, 10105, 500, 5600));

        assertEquals(1, added.size());
        DeviceModel light = added.get(0);
        assertEquals("a1b2", light.getAddress());
        assertEquals(0x1234, light.getNetworkID());
        assertEquals(50, light.getIntensity());
        assertEquals(5600, light.getCct());
        assertEquals("Tube T10105 a1b2", light.getDeviceName());
        assertEquals(light, DeviceDataSource.getInstance().addressAcquisitionDevice("a1b2"));

        // A second report of the same light only keeps it online.
        light.setDeleteFlag(3);
        // The flag is first lowered to 3 so that the assertion below shows the repeated report
        // reset it.
        report(callback, advertisement(0x01, 10105, 500, 5600));
        assertEquals(1, added.size());
        assertEquals(DeviceModel.DELETE_FLAG, light.getDeleteFlag());

        // The light stops reporting: its last second runs out.
        light.setDeleteFlag(1);
        // Expiry runs on a real-time timer, so the test waits up to 4 s of wall time. Each 100 ms
        // it idles the main looper so that a posted removal can run.
        long end = System.currentTimeMillis() + 4000;
        while (removed.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, removed.size());
        // The device key starts with the four-character address.
        assertEquals("a1b2", removed.get(0).getKey().substring(0, 4));
        assertNull(DeviceDataSource.getInstance().addressAcquisitionDevice("a1b2"));
    }

    @Test
    public void unknownModelIsIgnoredAndOtaReportOffersUpgrade() {
        ScanCallback callback = startScanAndGetCallback();
        report(callback, advertisement(0x01, 12345, 500, 5600));
        assertTrue(added.isEmpty());

        report(callback, advertisement(0x06, 40411, 0, 0));
        assertEquals(1, otaOffers.size());
        // The OTA key is the address followed by the model id: "a1b2" plus "40411".
        assertEquals("a1b240411", otaOffers.get(0).getKey());
        // One light at a time: a second offer waits until the first is settled.
        report(callback, advertisement(0x06, 40411, 0, 0));
        // The repeated offer for the same light is not passed to the listener.
        assertEquals(1, otaOffers.size());
    }

    private String advertisedHex() {
        AdvertiseData data = shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData();
        // The command is carried in the first service UUID; dropping the dashes leaves 32 hex
        // digits.
        return data.getServiceUuids().get(0).toString().replace("-", "").toUpperCase();
    }

    @Test
    public void intensityCommandIsAdvertised() {
        // 80 is sent as 800 (0x0320), ten times the intensity.
        ControlPackage.getInstance().setSingleInt(0x1234, "a1b2", 80);
        shadowOf(Looper.getMainLooper()).idle();

        // operator 10, 800 = 0x0320, header a1b2 13 03 <link> 1234, length 0A, 1E
        assertTrue(advertisedHex(), advertisedHex().matches("00000000100320A1B21303[0-9A-F]{2}12340A1E"));
        // Idling the looper has started advertising for the queued command.
        assertTrue(BleManager.getInstance().isAdvertise());
        // Each command is on air for its time, then advertising stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(!BleManager.getInstance().isAdvertise());
    }

    @Test
    public void queueKeepsOnlyTheLatestThreeCommandsUnlessRaisedForImport() {
        // Five commands go into a queue whose default limit keeps three, so the oldest two are
        // dropped.
        for (int intensity = 10; intensity <= 50; intensity += 10) {
            ControlPackage.getInstance().setGroupInt(0x1234, 7, intensity);
        }
        assertEquals(3, CommandQueue.getInstance().size());
        // 30, 40 and 50 go out in order, 10 and 20 were dropped.
        shadowOf(Looper.getMainLooper()).idle();
        // 0x012C is 300, intensity 30 times ten; the next two steps show 0x0190 (400) and 0x01F4
        // (500).
        assertTrue(advertisedHex(), advertisedHex().matches("0+10012C00071383[0-9A-F]{2}12340A1E"));
        // Idling 250 ms ends the command on air and starts the next one in the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(advertisedHex().startsWith("0000000010019000071383"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(advertisedHex().startsWith("000000001001F400071383"));

        // A limit of 1000, as used for imports, lets all twenty commands stay queued.
        CommandQueue.getInstance().setMaxLength(1000);
        for (int i = 0; i < 20; i++) {
            ControlPackage.getInstance().setAllInt(0x1234, i);
        }
        assertEquals(20, CommandQueue.getInstance().size());
        // Lowering the limit trims the queue that already exists down to three at once.
        CommandQueue.getInstance().setMaxLength(3);
        assertEquals(3, CommandQueue.getInstance().size());
    }
}
