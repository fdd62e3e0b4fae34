/*
 * Runs NfcDialog's three uses end to end. A scene is written to a tag from the scene sheet and
 * read back into a fresh app. A light's address is written from its menu, and the light is added
 * by reading that tag. The store link is written from settings. Each case opens a sheet, finds it
 * by fragment type through binding, taps its NFC option, then delivers a StandInNfcTag intent with
 * hold and reads the dialog's message.
 */
package com.valmelor.greenbean.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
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

import app.ui.IdRes;
import app.ui.R;
import binding.DialogModifyFixturesBinding;
import binding.DialogModifySceneBinding;
import binding.DialogNfcBinding;
import nfctag.StandInNfcTag;

/** Each NFC operation of NfcDialog, opened from its entry point, against the stand-in tag. */
@RunWith(RobolectricTestRunner.class)
public class NfcDialogTest {

    /**
     * The Robolectric application, used for system services, preferences and the package name.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // NFC hardware, the NFC package feature and the adapter's enabled state are three separate
        // Android queries, so each is set. Bluetooth with its runtime permissions and GPS are
        // switched on as well.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Idles first so pending fragment transactions have committed. It then returns the data
     * binding of the first fragment of the given type that has a view. A fragment without a view
     * is skipped, and no match fails the test with the type's name.
     */
    private static <B extends ViewDataBinding> B binding(FragmentActivity activity, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return DataBindingUtil.getBinding(f.getView());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Holds the tag to the phone; returns the dialog's message. */
    private static String hold(ActivityController<? extends FragmentActivity> controller, StandInNfcTag tag) {
        // The tag reaches the running activity as a new intent, and binding idles the looper
        // before the dialog's message is read.
        controller.newIntent(tag.intent());
        DialogNfcBinding nfc = binding(controller.get(), NfcDialog.class);
        return nfc.tvNfcMessage.getText().toString();
    }

    /** The app's form: one NDEF text record. */
    private static NdefMessage text(String json) {
        // createTextRecord with language en builds the same single text record the app writes, so
        // whole messages can be compared with equals.
        return new NdefMessage(NdefRecord.createTextRecord("en", json));
    }

    @Test
    public void syncedSceneIsAddedFromTheTagInAFreshApp() {
        // The sync-all preference is set before MainActivity starts, because the scene sheet's NFC
        // sync is used below.
        SpUtil.putBoolean(app, "sp_sync_all_devices_to_nfc", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.viewModel.insertScene(main, true, 0x1234, "Stage");
        DeviceModel light = new DeviceModel();
        light.setAddress("A1B2");
        main.viewModel.getMainPageModelValue().getDeviceList().add(light);
        main.findViewById(IdRes.btn_edit_scene).performClick();
        DialogModifySceneBinding sheet = binding(main, ModifySceneDialog.class);
        sheet.syncNfcView.performClick();
        // A StandInNfcTag built with null starts empty; after the write, its content is the scene
        // as JSON holding its name, ssid and device addresses.
        StandInNfcTag tag = new StandInNfcTag(null);
        assertEquals(main.getString(R.string.nfc_write_success), hold(controller, tag));
        assertEquals(text("{\"name\":\"Stage\",\"ssid\":13330,\"devices\":[\"A1B2\"]}"), tag.getContent());
        DialogNfcBinding nfc = binding(main, NfcDialog.class);
        nfc.btnNfcClose.performClick();
        // Closing the dialog clears the view model's show flag.
        assertFalse(main.viewModel.getShowNfcDialogValue());
        controller.pause().stop().destroy();

        // A fresh app: no scenes kept.
        SpUtil.remove(app, MainViewModel.SP_SCENE_LIST);
        SpUtil.remove(app, MainViewModel.SP_SCENE_TAB_INDEX);
        ActivityController<MainActivity> fresh = Robolectric.buildActivity(MainActivity.class).setup();
        fresh.get().findViewById(IdRes.btn_nfc).performClick();
        // A new tag holding the written message is read from the main NFC button; the current
        // scene then has the name Stage and id 0x1234.
        assertEquals(main.getString(R.string.nfc_read_success), hold(fresh, new StandInNfcTag(tag.getContent())));
        SceneModel scene = fresh.get().viewModel.getMainPageModelValue().getCurrentScene();
        assertEquals("Stage", scene.getSceneName());
        assertEquals(0x1234, scene.getSceneId());
    }

    @Test
    public void activatedLightTagAddsTheLight() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.viewModel.insertScene(main, true, 0x2345, "Hall");
        DeviceModel light = new DeviceModel();
        light.setKey("C3D4");
        light.setAddress("C3D4");
        light.setNetworkID(0x0A0B);
        main.openAddFixturesDialog();
        app.binding.AddFixturesDialogBinding add = binding(main, AddFixturesDialog.class);
        add.addNfcLayout.performClick();
        // Not nearby yet.
        NdefMessage lightTag = text("{\"address\":\"C3D4\"}");
        // Reading the light's tag before the light is known to DeviceDataSource gives
        // nfc_device_not_found.
        assertEquals(main.getString(R.string.nfc_device_not_found), hold(controller, new StandInNfcTag(lightTag)));
        binding(main, NfcDialog.class).getRoot().findViewById(IdRes.btn_nfc_close).performClick();

        // Once DeviceDataSource holds the light, its menu can write its tag. The written message
        // equals the one read before, a text record holding its address.
        DeviceDataSource.getInstance().addDevice(light);
        main.onDeviceMoreClick(light, 0);
        DialogModifyFixturesBinding menu = binding(main, ModifyFixturesDialog.class);
        menu.tvActivateNfc.performClick();
        StandInNfcTag tag = new StandInNfcTag(null);
        assertEquals(main.getString(R.string.nfc_write_success), hold(controller, tag));
        assertEquals(lightTag, tag.getContent());
        binding(main, NfcDialog.class).getRoot().findViewById(IdRes.btn_nfc_close).performClick();

        main.openAddFixturesDialog();
        add = binding(main, AddFixturesDialog.class);
        add.addNfcLayout.performClick();
        // Reading that same tag from the add sheet now succeeds and puts the light into the page's
        // device list.
        assertEquals(main.getString(R.string.nfc_read_success), hold(controller, tag));
        assertTrue(main.viewModel.getMainPageModelValue().getDeviceList().contains(light));
    }

    @Test
    public void settingsWritesTheDownloadLink() {
        // The developer extra makes the download-link entry visible, so clicking it opens the
        // write dialog.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("DEVELOPER_ENVIRONMENT_VISIBLE", true)).setup();
        controller.get().findViewById(R.id.tv_download_link).performClick();
        StandInNfcTag tag = new StandInNfcTag(null);
        assertEquals(controller.get().getString(R.string.nfc_write_success), hold(controller, tag));
        // The first written record, read as a URI, must be the Play Store details link for this
        // package.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                tag.getContent().getRecords()[0].toUri().toString());
    }
}
