package com.valmelor.greenbean.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valmelor.greenbean.ble.DeviceDataSource;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.SceneModel;
import com.valmelor.greenbean.ui.activity.MainActivity;
import com.valmelor.greenbean.ui.activity.SettingActivity;
import com.valmelor.greenbean.utils.SpUtil;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.nio.charset.StandardCharsets;

import app.ui.IdRes;
import app.ui.R;
import binding.DialogModifyFixturesBinding;
import binding.DialogModifySceneBinding;
import binding.DialogNfcBinding;
import nfctag.StandInNfcTag;

/**
 * Each NFC operation of NfcDialog against the stand-in tag, opened from its entry point.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcDialogTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <B extends ViewDataBinding> B dialogBinding(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return DataBindingUtil.getBinding(f.getView());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(NdefMessage message) {
        byte[] payload = message.getRecords()[0].getPayload();
        return new String(payload, 1 + (payload[0] & 0x3F), payload.length - 1 - (payload[0] & 0x3F), StandardCharsets.UTF_8);
    }

    /** Holds the tag to the phone and returns the dialog's message. */
    private static String hold(ActivityController<?> controller, StandInNfcTag tag) {
        controller.newIntent(tag.intent());
        idle();
        DialogNfcBinding nfc = dialogBinding((FragmentActivity) controller.get(), NfcDialog.class);
        return nfc.tvNfcMessage.getText().toString();
    }

    private static DeviceModel light(String address, int networkId) {
        DeviceModel light = new DeviceModel();
        light.setKey(address);
        light.setAddress(address);
        light.setDeviceName("Light " + address);
        light.setNetworkID(networkId);
        return light;
    }

    @Test
    public void syncedSceneIsAddedFromTheTagInAFreshApp() {
        SpUtil.putBoolean(app, "sp_sync_all_devices_to_nfc", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.viewModel.insertScene(main, true, 0x1234, "Stage");
        main.viewModel.getMainPageModelValue().getDeviceList().add(light("A1B2", 0x1234));
        main.findViewById(IdRes.btn_edit_scene).performClick();
        idle();
        DialogModifySceneBinding sheet = dialogBinding(main, ModifySceneDialog.class);
        sheet.syncNfcView.performClick();
        idle();
        StandInNfcTag tag = new StandInNfcTag(null);
        assertEquals(main.getString(R.string.nfc_write_success), hold(controller, tag));
        assertEquals("{\"name\":\"Stage\",\"ssid\":13330,\"devices\":[\"A1B2\"]}", text(tag.getContent()));
        DialogNfcBinding nfc = dialogBinding(main, NfcDialog.class);
        nfc.btnNfcClose.performClick();
        idle();
        assertFalse(main.viewModel.getShowNfcDialogValue());
        controller.pause().stop().destroy();

        // A fresh app: no scenes kept.
        SpUtil.remove(app, MainViewModel.SP_SCENE_LIST);
        SpUtil.remove(app, MainViewModel.SP_SCENE_TAB_INDEX);
        ActivityController<MainActivity> fresh = Robolectric.buildActivity(MainActivity.class).setup();
        fresh.get().findViewById(IdRes.btn_nfc).performClick();
        idle();
        assertEquals(fresh.get().getString(R.string.nfc_read_success), hold(fresh, new StandInNfcTag(tag.getContent())));
        SceneModel scene = fresh.get().viewModel.getMainPageModelValue().getCurrentScene();
        assertEquals("Stage", scene.getSceneName());
        assertEquals(0x1234, scene.getSceneId());
    }

    @Test
    public void activatedLightTagAddsTheLight() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.viewModel.insertScene(main, true, 0x2345, "Hall");
        DeviceModel light = light("C3D4", 0x0A0B);
        DeviceDataSource.getInstance().addDevice(light);

        main.onDeviceMoreClick(light, 0);
        idle();
        DialogModifyFixturesBinding menu = dialogBinding(main, ModifyFixturesDialog.class);
        menu.tvActivateNfc.performClick();
        idle();
        StandInNfcTag tag = new StandInNfcTag(null);
        assertEquals(main.getString(R.string.nfc_write_success), hold(controller, tag));
        assertEquals("{\"address\":\"C3D4\"}", text(tag.getContent()));
        DialogNfcBinding written = dialogBinding(main, NfcDialog.class);
        written.btnNfcClose.performClick();
        idle();

        main.openAddFixturesDialog();
        idle();
        app.binding.AddFixturesDialogBinding add = dialogBinding(main, AddFixturesDialog.class);
        add.addNfcLayout.performClick();
        idle();
        assertEquals(main.getString(R.string.nfc_read_success), hold(controller, tag));
        assertTrue(main.viewModel.getMainPageModelValue().getDeviceList().contains(light));
    }

    @Test
    public void unknownLightIsReported() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.viewModel.insertScene(main, true, 0x3456, "Yard");
        main.openAddFixturesDialog();
        idle();
        app.binding.AddFixturesDialogBinding add = dialogBinding(main, AddFixturesDialog.class);
        add.addNfcLayout.performClick();
        idle();
        StandInNfcTag tag = new StandInNfcTag(new NdefMessage(NdefRecord.createTextRecord("en", "{\"address\":\"FFEE\"}")));
        assertEquals(main.getString(R.string.nfc_device_not_found), hold(controller, tag));
    }

    @Test
    public void settingsWritesTheDownloadLink() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("DEVELOPER_ENVIRONMENT_VISIBLE", true)).setup();
        controller.get().findViewById(R.id.tv_download_link).performClick();
        idle();
        StandInNfcTag tag = new StandInNfcTag(null);
        assertEquals(controller.get().getString(R.string.nfc_write_success), hold(controller, tag));
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                tag.getContent().getRecords()[0].toUri().toString());
    }
}
