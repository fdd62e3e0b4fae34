/*
 * Binds the scene menu's five entries by id through mapBindings, casts them in the private
 * constructor, and attaches listeners that send each click to the current
 * ModifySceneDialog.ClickProxy. Its two variables, viewModel and proxy, are only stored by their
 * setters. No view's content depends on them, so neither setter requests a rebind.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import com.valmelor.greenbean.ui.dialog.ModifySceneDialog;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import app.binding.PlainBinding;
import app.ui.R;

/**
 * Binds the scene menu: share, rename, delete, config file and NFC sync entries send their clicks
 * to the proxy.
 */
public class DialogModifySceneBinding extends PlainBinding {

    /**
     * Maps ids to array slots for mapBindings, which puts the root in slot 0 and needs six slots
     * in all.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_temporarily_share, 1);
        sViewsWithIds.put(R.id.tv_rename_scene, 2);
        sViewsWithIds.put(R.id.tv_delete_scene, 3);
        sViewsWithIds.put(R.id.tv_create_config_file, 4);
        sViewsWithIds.put(R.id.tv_sync_nfc, 5);
    }

    public final AppCompatTextView temporarilyShareView;
    public final AppCompatTextView renameSceneView;
    public final AppCompatTextView deleteSceneView;
    public final AppCompatTextView createConfigFileView;
    public final AppCompatTextView syncNfcView;

    public MainViewModel viewModel;
    public ModifySceneDialog.ClickProxy proxy;

    public DialogModifySceneBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private DialogModifySceneBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The field names drop the tv_ prefix of their ids; the slot numbers, not the names, link
        // each field to its view.
        temporarilyShareView = (AppCompatTextView) bindings[1];
        renameSceneView = (AppCompatTextView) bindings[2];
        deleteSceneView = (AppCompatTextView) bindings[3];
        createConfigFileView = (AppCompatTextView) bindings[4];
        syncNfcView = (AppCompatTextView) bindings[5];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The listeners read the proxy at click time, so they are attached once.
        temporarilyShareView.setOnClickListener(v -> { if (proxy != null) proxy.temporarilyShare(); });
        renameSceneView.setOnClickListener(v -> { if (proxy != null) proxy.renameScene(); });
        deleteSceneView.setOnClickListener(v -> { if (proxy != null) proxy.deleteScene(); });
        createConfigFileView.setOnClickListener(v -> { if (proxy != null) proxy.createAConfigFile(); });
        syncNfcView.setOnClickListener(v -> { if (proxy != null) proxy.syncAllDevicesToNfc(); });
    }

    public void setViewModel(MainViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * A null proxy is allowed: every listener checks it, and clicks are then ignored.
     */
    public void setProxy(ModifySceneDialog.ClickProxy proxy) {
        this.proxy = proxy;
    }
}
