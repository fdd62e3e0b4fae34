/*
 * Connects the fan mode dialog's four text views to a FanModeDialog.ClickProxy and shows the
 * performance entry only when performanceModeEnable is set. The public constructor has mapBindings
 * collect the views by id. The private one casts them and installs click listeners that forward to
 * whatever proxy is set at click time. Its final invalidateAll requests a pass of executeBindings,
 * which applies the visibility.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import com.valmelor.greenbean.ui.dialog.FanModeDialog;

import app.binding.PlainBinding;
import app.ui.R;

/**
 * Binds the fan mode chooser: smart, quiet, performance (only when offered) and cancel.
 */
public class DialogFanModeBinding extends PlainBinding {

    /**
     * Maps a view id to its slot in the array mapBindings returns. Slot 0 is the root, which is
     * why numbering starts at 1 and the array size is 5.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Set by every variable setter; executeBindings applies all variables and clears it.
     */
    private boolean dirty = true;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_smart_mode, 1);
        sViewsWithIds.put(R.id.tv_quiet_mode, 2);
        sViewsWithIds.put(R.id.tv_performance_mode, 3);
        sViewsWithIds.put(R.id.tv_cancel, 4);
    }

    public final AppCompatTextView tvSmartMode;
    public final AppCompatTextView tvQuietMode;
    public final AppCompatTextView tvPerformanceMode;
    public final AppCompatTextView tvCancel;

    public boolean performanceModeEnable;
    public FanModeDialog.ClickProxy proxy;

    public DialogFanModeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private DialogFanModeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The casts must match the view types in the layout, or construction throws
        // ClassCastException.
        tvSmartMode = (AppCompatTextView) bindings[1];
        tvQuietMode = (AppCompatTextView) bindings[2];
        tvPerformanceMode = (AppCompatTextView) bindings[3];
        tvCancel = (AppCompatTextView) bindings[4];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        tvSmartMode.setOnClickListener(v -> { if (proxy != null) proxy.smartMode(); });
        tvQuietMode.setOnClickListener(v -> { if (proxy != null) proxy.quietMode(); });
        tvPerformanceMode.setOnClickListener(v -> { if (proxy != null) proxy.performanceMode(); });
        tvCancel.setOnClickListener(v -> { if (proxy != null) proxy.cancel(); });
        // Called last so the first pass runs after every field is set; with the default of false,
        // the performance entry starts hidden.
        invalidateAll();
    }

    public void setPerformanceModeEnable(boolean performanceModeEnable) {
        this.performanceModeEnable = performanceModeEnable;
        invalidateAll();
    }

    /**
     * No rebind is needed because nothing drawn depends on the proxy; a null proxy makes every
     * click do nothing.
     */
    public void setProxy(FanModeDialog.ClickProxy proxy) {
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
        // GONE rather than INVISIBLE, so the hidden entry takes no space and the other rows close
        // up.
        tvPerformanceMode.setVisibility(performanceModeEnable ? View.VISIBLE : View.GONE);
    }
}
