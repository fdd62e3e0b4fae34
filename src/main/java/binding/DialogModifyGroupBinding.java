/*
 * Keeps the group menu's title and fan mode name in fields; the setters store them and invalidate,
 * and executeBindings copies them to the text views. mapBindings fills a six-slot array by id, and
 * the private constructor casts it and wires fan mode, rename and delete to whatever ClickProxy is
 * current at click time. The constructor then requests the first pass.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.valmelor.greenbean.ui.dialog.ModifyGroupDialog;

import app.binding.PlainBinding;
import app.ui.R;

/**
 * Binds the group menu: title, current fan mode, rename and delete. Clicks go to the proxy.
 */
public class DialogModifyGroupBinding extends PlainBinding {

    /**
     * Slot numbers for mapBindings; slot 0 is the root, so five views need an array of 6.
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
        sViewsWithIds.put(R.id.tv_rename, 4);
        sViewsWithIds.put(R.id.tv_delete, 5);
    }

    public final AppCompatTextView tvTitle;
    public final LinearLayoutCompat llFanMode;
    public final AppCompatTextView tvFanModeName;
    public final AppCompatTextView tvRename;
    public final AppCompatTextView tvDelete;

    public String title;
    public String fanModeName;
    public ModifyGroupDialog.ClickProxy proxy;

    public DialogModifyGroupBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private DialogModifyGroupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        tvTitle = (AppCompatTextView) bindings[1];
        llFanMode = (LinearLayoutCompat) bindings[2];
        tvFanModeName = (AppCompatTextView) bindings[3];
        tvRename = (AppCompatTextView) bindings[4];
        tvDelete = (AppCompatTextView) bindings[5];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Each listener checks for a null proxy on every click, so clicks before setProxy do
        // nothing and setProxy never needs a rebind.
        llFanMode.setOnClickListener(v -> { if (proxy != null) proxy.fanMode(); });
        tvRename.setOnClickListener(v -> { if (proxy != null) proxy.renameGroup(); });
        tvDelete.setOnClickListener(v -> { if (proxy != null) proxy.deleteGroup(); });
        // Without this first request, the title and fan mode name would stay as inflated until a
        // setter ran.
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

    public void setProxy(ModifyGroupDialog.ClickProxy proxy) {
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
        // Both texts are rewritten on every pass, so a null title empties the view rather than
        // keeping the old text.
        tvTitle.setText(title);
        // The name is empty until a fan mode has been chosen.
        tvFanModeName.setText(fanModeName);
    }
}
