/*
 * Waits for one tag and performs the operation chosen with setNfcOperationType: it writes the
 * download link, a light's address or the current scene, or it reads a scene or a light and adds
 * it. The activity-scoped view model is SettingViewModel for the download link and MainViewModel
 * otherwise. Its nfcIntent LiveData delivers each tag to onNfcIntent, which acts only while useNfc
 * is true and clears that flag first. The outcome appears as a message in the dialog, which stays
 * open until the user closes it.
 */
package com.valmelor.greenbean.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.toast.Toaster;
import com.valmelor.greenbean.base.BaseFragment;
import com.valmelor.greenbean.ble.DeviceDataSource;
import com.valmelor.greenbean.ble.agreement.ControlPackage;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.QRCodeModel;
import com.valmelor.greenbean.model.SceneModel;
import com.valmelor.greenbean.model.enumerate.NfcOperationType;
import com.valmelor.greenbean.utils.JsonValidatorUtil;
import com.valmelor.greenbean.utils.LogUtil;
import com.valmelor.greenbean.utils.SwapPositionUtil;
import com.valmelor.greenbean.utils.SysConvertUtil;
import com.valmelor.greenbean.viewmodel.MainViewModel;
import com.valmelor.greenbean.viewmodel.NfcViewModel;
import com.valmelor.greenbean.viewmodel.SettingViewModel;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.ui.LayoutRes;
import app.ui.R;
import binding.DialogNfcBinding;
import res.StyleRes;

/**
 * Waits for an NFC tag and runs one operation on it. The activity forwards the tag intent through
 * its view model (setUseNfc / setNfcIntent) while showNfcDialog is set; closing the dialog clears
 * both flags.
 * <p>
 * The app's tag format is one NDEF text record holding JSON: a scene as QRCodeModel's fields
 * ("name", "ssid") plus "devices" (the lights' addresses), or a light as {"address": ...}. The
 * download link is a plain URI record.
 */
public class NfcDialog extends BaseFragment<DialogNfcBinding> {

    public static String TAG = "NfcDialog";

    /**
     * Defaults to none, which shows the hold-tag title and reports a read failure for any tag; it
     * takes effect only if set before initViewModel and initView run.
     */
    private NfcOperationType nfcOperationType = NfcOperationType.none;
    /**
     * Only activateNfc reads this; if it is null, Gson writes the address as a JSON null.
     */
    private String address;
    /**
     * Set only for operations other than downloadLink; the scene and device helpers rely on it,
     * and they are reached only for those operations.
     */
    private MainViewModel mainViewModel;
    private NfcViewModel nfcViewModel;

    public static NfcDialog newInstance() {
        return new NfcDialog();
    }

    public NfcDialog setNfcOperationType(NfcOperationType nfcOperationType) {
        this.nfcOperationType = nfcOperationType;
        return this;
    }

    /** The light whose tag activateNfc writes. */
    public NfcDialog setAddress(String address) {
        this.address = address;
        return this;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialog_nfc;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleRes.GeneralDialogExternallyClickable);
    }

    @Override
    public void initViewModel() {
        // The download link is written from the settings screen; every other operation runs on
        // the main screen.
        if (nfcOperationType == NfcOperationType.downloadLink) {
            nfcViewModel = getActivityScopeViewModel(SettingViewModel.class);
        } else {
            mainViewModel = getActivityScopeViewModel(MainViewModel.class);
            // One object serves as both, so NFC flags set through nfcViewModel are MainViewModel's
            // own.
            nfcViewModel = mainViewModel;
        }
    }

    @Override
    public void initView() {
        mBinding.tvNfcTitle.setText(titleOf(nfcOperationType));
        // Closing goes through onDismiss, which clears the NFC flags.
        mBinding.btnNfcClose.setOnClickListener(v -> dismiss());
    }

    @Override
    public void initViewObservable() {
        LiveData<Intent> nfcIntent = nfcViewModel.getNfcIntent();
        // Using this fragment as the owner stops delivery once the fragment is destroyed.
        nfcIntent.observe(this, this::onNfcIntent);
    }

    /**
     * Maps each operation to its title string; none, and any other value, fall back to the
     * hold-tag prompt.
     */
    private static int titleOf(NfcOperationType type) {
        switch (type) {
            case addScene:
                return R.string.nfc_title_add_scene;
            case addDevice:
                return R.string.nfc_title_add_device;
            case syncAllDevicesToNfc:
                return R.string.nfc_title_sync_all_devices;
            case activateNfc:
                return R.string.nfc_title_activate;
            case downloadLink:
                return R.string.nfc_title_download_link;
            default:
                return R.string.nfc_hold_tag;
        }
    }

    private boolean isUseNfc() {
        LiveData<Boolean> useNfc = nfcViewModel.getUseNfc();
        // Boolean.TRUE.equals treats a LiveData with no value yet, or holding null, as false.
        return Boolean.TRUE.equals(useNfc.getValue());
    }

    private void setUseNfc(boolean use) {
        nfcViewModel.setUseNfc(use);
    }

    /**
     * Only an intent forwarded while this dialog waits is used, so an intent kept from an earlier
     * dialog is not acted on again.
     */
    private void onNfcIntent(Intent intent) {
        if (intent == null || !isUseNfc()) return;
        // Cleared before the tag is touched, so a second tag or a redelivered intent during a slow
        // read or write is ignored until something sets useNfc again.
        setUseNfc(false);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        boolean success;
        int message;
        if (tag == null) {
            success = false;
            message = R.string.nfc_read_failure;
        } else {
            switch (nfcOperationType) {
                case downloadLink:
                    // Writes a URI record built from this app's package name.
                    success = write(tag, new NdefMessage(NdefRecord.createUri(
                            "https://play.google.com/store/apps/details?id=" + requireContext().getPackageName())));
                    message = success ? R.string.nfc_write_success : R.string.nfc_write_failure;
                    break;
                case activateNfc: {
                    JsonObject light = new JsonObject();
                    light.addProperty("address", address);
                    // The tag then holds a text record of the form {"address": …}, which addDevice
                    // reads back.
                    success = write(tag, textMessage(light.toString()));
                    message = success ? R.string.nfc_write_success : R.string.nfc_write_failure;
                    break;
                }
                case syncAllDevicesToNfc:
                    // Needs mainViewModel, which is set for every operation except downloadLink.
                    success = write(tag, textMessage(currentSceneJson()));
                    message = success ? R.string.nfc_write_success : R.string.nfc_write_failure;
                    break;
                case addScene:
                    // readText returns null for a tag that lacks NDEF support, is empty, or holds
                    // no text record; addScene turns that null into a failure.
                    success = addScene(readText(tag));
                    message = success ? R.string.nfc_read_success : R.string.nfc_read_failure;
                    break;
                case addDevice:
                    // addDevice chooses its own message, so an unknown light reports
                    // nfc_device_not_found rather than a plain failure; success is derived from
                    // that message.
                    message = addDevice(readText(tag));
                    success = message == R.string.nfc_read_success;
                    break;
                default:
                    success = false;
                    message = R.string.nfc_read_failure;
                    break;
            }
        }
        LogUtil.i("NFC " + nfcOperationType + (success ? " done" : " failed"));
        // The message replaces the prompt, and the dialog stays open until the user closes it.
        mBinding.tvNfcMessage.setText(message);
    }

    /**
     * The current scene with its id converted as for the QR code, and the addresses of its lights.
     */
    private String currentSceneJson() {
        MainPageModel pageModel = mainViewModel.getMainPageModelValue();
        SceneModel scene = pageModel.getCurrentScene();
        // The id passes through decToHexZeros with "%04x", then SwapPositionUtil.swapSubstrings,
        // then hexToDec; addScene applies the same steps to a tag's ssid.
        int ssid = SysConvertUtil.hexToDec(SwapPositionUtil.swapSubstrings(SysConvertUtil.decToHexZeros("%04x", scene.getSceneId())));
        JsonObject json = new Gson().toJsonTree(new QRCodeModel(scene.getSceneName(), ssid)).getAsJsonObject();
        // The demo scene lists the demo devices; any other scene lists the page model's current
        // device list.
        List<DeviceModel> devices = scene.isDemoScene() ? pageModel.getDemoDeviceList() : pageModel.getDeviceList();
        JsonArray addresses = new JsonArray();
        for (DeviceModel device : devices) {
            addresses.add(device.getAddress());
        }
        // The device list is added after Gson serialization, so QRCodeModel needs no devices
        // field.
        json.add("devices", addresses);
        return json.toString();
    }

    /**
     * Selects the scene when it is known, or adds it as a shared scene and shows its lights, as a
     * scanned QR code does.
     */
    private boolean addScene(String text) {
        // A null result from readText, or text that fails isValidQRCodeJson, is a failure and
        // changes nothing.
        if (text == null || !JsonValidatorUtil.isValidQRCodeJson(text)) return false;
        QRCodeModel model = new Gson().fromJson(text, QRCodeModel.class);
        int scene = SysConvertUtil.hexToDec(SwapPositionUtil.swapSubstrings(SysConvertUtil.decToHexZeros("%04x", model.getSsid())));
        // A known scene is only selected, with a toast naming its id; the name from the tag is not
        // applied to it.
        if (mainViewModel.doesTheSceneListHaveTheSameScene(scene)) {
            mainViewModel.selectScene(requireContext(), scene);
            Toaster.show(getString(R.string.sceneExists, scene));
        } else {
            // true marks the new scene as shared; refreshDeviceList is then called with the same
            // converted id.
            mainViewModel.insertScene(requireContext(), true, scene, model.getName());
            mainViewModel.refreshDeviceList(scene);
        }
        return true;
    }

    /**
     * Moves the light named by the tag into the current scene's network and lists it there.
     */
    private int addDevice(String text) {
        String lightAddress;
        try {
            // A null text, malformed JSON, a root that is not an object, or a missing address all
            // throw a RuntimeException here and produce a read failure.
            lightAddress = JsonParser.parseString(text).getAsJsonObject().get("address").getAsString();
        } catch (RuntimeException e) {
            return R.string.nfc_read_failure;
        }
        // Only a light that DeviceDataSource already knows by its address can be added.
        DeviceModel device = DeviceDataSource.getInstance().addressAcquisitionDevice(lightAddress);
        if (device == null) return R.string.nfc_device_not_found;
        int sceneId = mainViewModel.getMainPageModelValue().getCurrentScene().getSceneId();
        ControlPackage.getInstance().setSingleNetworkId(device.getNetworkID(), device.getAddress(), sceneId);
        mainViewModel.addNfcDevice(device);
        return R.string.nfc_read_success;
    }

    private static NdefMessage textMessage(String text) {
        // Uses the language code "en"; readText skips whatever language code a record carries.
        return new NdefMessage(NdefRecord.createTextRecord("en", text));
    }

    /** Writes the message, formatting a blank tag first. */
    private static boolean write(Tag tag, NdefMessage message) {
        try {
            Ndef ndef = Ndef.get(tag);
            // A tag already in NDEF format is written in place; only a tag without Ndef support
            // falls through to formatting.
            if (ndef != null) {
                ndef.connect();
                try {
                    // A read-only tag, or one too small for the message, fails without writing;
                    // for example, a 100-byte message on a tag whose getMaxSize() is 48.
                    if (!ndef.isWritable() || ndef.getMaxSize() < message.getByteArrayLength()) return false;
                    ndef.writeNdefMessage(message);
                    return true;
                } finally {
                    // finally closes the connection on both the early-false path and the exception
                    // path.
                    ndef.close();
                }
            }
            NdefFormatable formatable = NdefFormatable.get(tag);
            // A tag that is neither NDEF nor formattable cannot be written.
            if (formatable == null) return false;
            formatable.connect();
            try {
                // format writes the message as part of formatting, so a blank tag receives it in a
                // single step.
                formatable.format(message);
                return true;
            } finally {
                formatable.close();
            }
        } catch (Exception e) {
            // Any I/O or lost-tag error, including one from connect or close, is logged and
            // reported as false.
            LogUtil.e("NFC write: " + e);
            return false;
        }
    }

    /** The text of the tag's first record when it is a text record, else null. */
    private static String readText(Tag tag) {
        Ndef ndef = Ndef.get(tag);
        // A tag without NDEF support has nothing to read.
        if (ndef == null) return null;
        try {
            ndef.connect();
            try {
                NdefMessage message = ndef.getNdefMessage();
                if (message == null) return null;
                // Only the first record is read; any later records are ignored.
                NdefRecord record = message.getRecords()[0];
                if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN
                        || !java.util.Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) return null;
                // Status byte: bit 7 set means UTF-16, the low six bits give the language code's
                // length; the text follows the language code.
                byte[] payload = record.getPayload();
                // For example, a status byte of 0x02 with language "en" gives a length of 2 and
                // UTF-8, so the text starts at index 3 and is payload.length - 3 bytes long.
                int languageLength = payload[0] & 0x3F;
                return new String(payload, 1 + languageLength, payload.length - 1 - languageLength,
                        (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16);
            } finally {
                ndef.close();
            }
        } catch (Exception e) {
            // A failed read, including a lost tag, returns null, which the callers report as a
            // read failure.
            LogUtil.e("NFC read: " + e);
            return null;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // nfcViewModel is null if the dialog is dismissed before initViewModel has run, and then
        // neither flag is cleared.
        if (nfcViewModel != null) {
            nfcViewModel.setUseNfc(false);
            nfcViewModel.setShowNfcDialog(false);
        }
    }
}
