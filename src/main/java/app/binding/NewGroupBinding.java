/*
 * Reflects NewGroupViewModel's page model on the select-all mark and the setup button.
 * setViewModel and the page model LiveData each set a dirty bit that leads to a rebind.
 * executeBindings ignores which bit was set and rebinds everything, re-registering slot 0 on the
 * current view model's LiveData each time. With no view model or no page value, both views show
 * their defaults.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.model.page.NewGroupPageModel;
import com.valmelor.greenbean.viewmodel.NewGroupViewModel;

import app.ui.R;

/**
 * Binds activity_new_group: the select-all mark and the button text follow the page model LiveData.
 */
public class NewGroupBinding extends PlainBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.ll_select_all, 2);
        sViewsWithIds.put(R.id.iv_select_all, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
        sViewsWithIds.put(R.id.btn_setup_group, 5);
    }

    public final Toolbar toolbar;
    public final LinearLayoutCompat llSelectAll;
    public final AppCompatImageView ivSelectAll;
    public final RecyclerView recyclerView;
    public final AppCompatButton btnSetupGroup;

    public NewGroupViewModel viewModel;

    /**
     * Bits: 0x1 page model LiveData, 0x2 viewModel, 0x4 full rebind.
     */
    public long dirtyFlags = -1;

    public NewGroupBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private NewGroupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot, 0, which holds the page model LiveData.
        super(bindingComponent, root, 1);
        this.toolbar = (Toolbar) bindings[1];
        this.llSelectAll = (LinearLayoutCompat) bindings[2];
        this.ivSelectAll = (AppCompatImageView) bindings[3];
        this.recyclerView = (RecyclerView) bindings[4];
        this.btnSetupGroup = (AppCompatButton) bindings[5];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Starts a full pass, so the mark and the button text are set even before a view model
        // arrives.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not ORed: every bit leads to the same full pass, so earlier bits need not
            // be kept.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Unlike GroupFragmentBinding's setters, this notifies no property change; it only marks 0x2
     * and requests a rebind.
     */
    public void setViewModel(NewGroupViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-value change in slot 0 counts, and returning true has the library request
        // the rebind.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before reading, so a change during the pass sets a bit for another pass.
            dirtyFlags = 0;
        }
        NewGroupViewModel ViewModel = this.viewModel;
        LiveData<NewGroupPageModel> page = ViewModel != null ? ViewModel.getNewGroupPageModel() : null;
        // Re-registered on every pass, so a new view model's LiveData replaces the old one in slot
        // 0.
        updateLiveDataRegistration(0, page);
        NewGroupPageModel model = page != null ? page.getValue() : null;
        // A null model reads as not all selected and not a new group.
        boolean selectAll = model != null && model.isSelectAllDevices();
        boolean action = model != null && model.isNewGroup();
        ivSelectAll.setSelected(selectAll);
        // With nothing selected the button only closes the page.
        btnSetupGroup.setText(action ? R.string.hscan_setup_group : R.string.hscan_close);
    }
}
