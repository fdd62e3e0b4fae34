/*
 * Drives the device menu from six plain fields. Each setter stores its value and calls
 * invalidateAll, and executeBindings copies all of them into the views in one pass, so several
 * setter calls before the rebind cost a single update. mapBindings finds the views through
 * sViewsWithIds, and the private constructor casts them. The five click listeners forward to the
 * ClickProxy read at click time, which is why setProxy triggers no rebind.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.valmelor.greenbean.ui.dialog.ModifyFixturesDialog;

import app.binding.PlainBinding;
import app.ui.R;

/**
 * Binds the device menu: title, current fan mode, firmware row (OTA lights only, with the new
 * version when there is one), NFC row (NFC lights only), rename and delete. Clicks go to the proxy.
 */
public class DialogModifyFixturesBinding extends PlainBinding {

    /**
     * Slots 1 to 8 in the array from mapBindings, with slot 0 kept for the root, hence the size of
     * 9 passed below.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Set by every variable setter; executeBindings applies all variables and clears it.
     */
    private boolean dirty = true;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.ll_fan_mode, 2);
        sViewsWithIds.put(R.id.tv_fan_mode_name, 3);
        sViewsWithIds.put(R.id.ll_firmware_update, 4);
        sViewsWithIds.put(R.id.tv_firmware_version, 5);
        sViewsWithIds.put(R.id.tv_activate_nfc, 6);
        sViewsWithIds.put(R.id.tv_rename, 7);
        sViewsWithIds.put(R.id.tv_delete, 8);
    }

    public final AppCompatTextView tvTitle;
    public final LinearLayoutCompat llFanMode;
    public final AppCompatTextView tvFanModeName;
    public final LinearLayoutCompat llFirmwareUpdate;
    public final AppCompatTextView tvFirmwareVersion;
    public final AppCompatTextView tvActivateNfc;
    public final AppCompatTextView tvRename;
    public final AppCompatTextView tvDelete;

    public String title;
    public String fanModeName;
    public boolean nfcEnable;
    public boolean otaEnable;
    public boolean newVersionEnable;
    public String firmwareVersion;
    public ModifyFixturesDialog.ClickProxy proxy;

    public DialogModifyFixturesBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private DialogModifyFixturesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each slot is cast to the type its view must have in the layout, so a type change in the
        // layout has to be mirrored here.
        tvTitle = (AppCompatTextView) bindings[1];
        llFanMode = (LinearLayoutCompat) bindings[2];
        tvFanModeName = (AppCompatTextView) bindings[3];
        llFirmwareUpdate = (LinearLayoutCompat) bindings[4];
        tvFirmwareVersion = (AppCompatTextView) bindings[5];
        tvActivateNfc = (AppCompatTextView) bindings[6];
        tvRename = (AppCompatTextView) bindings[7];
        tvDelete = (AppCompatTextView) bindings[8];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The listeners read the proxy at click time, so they are attached once.
        llFanMode.setOnClickListener(v -> { if (proxy != null) proxy.fanMode(); });
        llFirmwareUpdate.setOnClickListener(v -> { if (proxy != null) proxy.firmwareUpdate(); });
        tvActivateNfc.setOnClickListener(v -> { if (proxy != null) proxy.activateNfc(); });
        tvRename.setOnClickListener(v -> { if (proxy != null) proxy.renameFixtures(); });
        tvDelete.setOnClickListener(v -> { if (proxy != null) proxy.deleteFixtures(); });
        // Requests the first pass, so the menu shows the defaults (null texts, firmware and NFC
        // rows hidden) even before any setter runs.
        invalidateAll();
    }

    public void setTitle(String title) {
        this.title = title;
        invalidateAll();
    }

    public void setFanModeName(String fanModeName) {
        this.fanModeName = fanModeName;
        invalidateAll();
    }

    public void setNfcEnable(boolean nfcEnable) {
        this.nfcEnable = nfcEnable;
        invalidateAll();
    }

    public void setOtaEnable(boolean otaEnable) {
        this.otaEnable = otaEnable;
        invalidateAll();
    }

    public void setNewVersionEnable(boolean newVersionEnable) {
        this.newVersionEnable = newVersionEnable;
        invalidateAll();
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        invalidateAll();
    }

    public void setProxy(ModifyFixturesDialog.ClickProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        tvTitle.setText(title);
        // The name is empty until a fan mode has been chosen.
        tvFanModeName.setText(fanModeName);
        llFirmwareUpdate.setVisibility(otaEnable ? View.VISIBLE : View.GONE);
        // The text appears only when newVersionEnable is set, filled from the new-version string
        // with firmwareVersion as its argument. With otaEnable true and newVersionEnable false,
        // the firmware row shows with an empty version. With otaEnable false, the row is gone
        // whatever the version flag says.
        tvFirmwareVersion.setText(newVersionEnable
                ? getRoot().getContext().getString(R.string.hscan_new_version, firmwareVersion) : "");
        // GONE when nfcEnable is false, so the menu closes up around the missing row.
        tvActivateNfc.setVisibility(nfcEnable ? View.VISIBLE : View.GONE);
    }
}
