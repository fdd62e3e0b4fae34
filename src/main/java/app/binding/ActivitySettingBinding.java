/*
 * Looks up the settings screen's toolbar, its text rows, two row containers and two switches once
 * at construction, and exposes them as public final fields. The binding holds no variables, so
 * rebinding only resets its pending flag, and listeners and values are left to whoever holds the
 * fields.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import app.ui.R;

/**
 * Views of the settings screen (activity_setting). Written by hand in data
 * binding's generated form; it has no variables.
 */
public class ActivitySettingBinding extends PlainBinding {

    /**
     * Slots 1 to 10 in the mapBindings result; slot 0 holds the root LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_language, 2);
        sViewsWithIds.put(R.id.tv_privacy_policy, 3);
        sViewsWithIds.put(R.id.tv_support, 4);
        sViewsWithIds.put(R.id.tv_about, 5);
        sViewsWithIds.put(R.id.developer_environment_item, 6);
        sViewsWithIds.put(R.id.sw_developer_environment, 7);
        sViewsWithIds.put(R.id.sync_to_nfc_item, 8);
        sViewsWithIds.put(R.id.sw_sync_all_devices_to_nfc, 9);
        sViewsWithIds.put(R.id.tv_download_link, 10);
    }

    public final Toolbar toolbar;
    public final TextView tvLanguage;
    public final TextView tvPrivacyPolicy;
    public final TextView tvSupport;
    public final TextView tvAbout;
    public final LinearLayout developerEnvironmentItem;
    public final SwitchCompat swDeveloperEnvironment;
    public final LinearLayout syncToNfcItem;
    public final SwitchCompat swSyncAllDevicesToNfc;
    public final TextView tvDownloadLink;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    public ActivitySettingBinding(DataBindingComponent bindingComponent, View root) {
        // Eleven slots: the root and the ten ids above. Adding an id with a higher slot number
        // means raising this count as well.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private ActivitySettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed slots, since nothing on this screen is watched through the binding.
        super(bindingComponent, root, 0);
        this.toolbar = (Toolbar) bindings[1];
        this.tvLanguage = (TextView) bindings[2];
        this.tvPrivacyPolicy = (TextView) bindings[3];
        this.tvSupport = (TextView) bindings[4];
        this.tvAbout = (TextView) bindings[5];
        this.developerEnvironmentItem = (LinearLayout) bindings[6];
        this.swDeveloperEnvironment = (SwitchCompat) bindings[7];
        this.syncToNfcItem = (LinearLayout) bindings[8];
        this.swSyncAllDevicesToNfc = (SwitchCompat) bindings[9];
        this.tvDownloadLink = (TextView) bindings[10];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's plain tag, which held the layout tag string; setRootTag then records
        // this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the lone bit, so hasPendingBindings reports true until the next
            // executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so a rebind does nothing but reset the flag.
            mDirtyFlags = 0;
        }
    }
}
