/*
 * Keeps the scan screen's select-all mark and add button in step with the view model's page model
 * LiveData. setViewModel stores the view model and requests a rebind. executeBindings then
 * registers the page model LiveData in slot 0, so later value changes reach onFieldChange. There
 * they set a bit and cause another rebind, which rereads the current value.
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

import com.valmelor.greenbean.model.page.ScanPageModel;
import com.valmelor.greenbean.viewmodel.ScanViewModel;

import app.ui.R;

/**
 * Binds activity_scan: the select-all mark and the button text follow the page model LiveData.
 */
public class ActivityScanBinding extends PlainBinding {

    /**
     * Slot numbers for mapBindings: the five ids take slots 1 to 5, and slot 0 is the root, whose
     * tag is cleared in the constructor.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.ll_select_all, 2);
        sViewsWithIds.put(R.id.iv_select_all, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
        sViewsWithIds.put(R.id.btn_add_device, 5);
    }

    public final Toolbar toolbar;
    public final LinearLayoutCompat llSelectAll;
    public final AppCompatImageView ivSelectAll;
    public final RecyclerView recyclerView;
    public final AppCompatButton btnAddDevice;

    public ScanViewModel viewModel;

    /**
     * Bits: 0x1 page model LiveData, 0x2 viewModel, 0x4 full rebind.
     */
    public long dirtyFlags = -1;

    public ActivityScanBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots, the root plus five ids; the count must exceed the highest slot number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ActivityScanBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot, 0, which holds the page model LiveData.
        super(bindingComponent, root, 1);
        this.toolbar = (Toolbar) bindings[1];
        this.llSelectAll = (LinearLayoutCompat) bindings[2];
        this.ivSelectAll = (AppCompatImageView) bindings[3];
        this.recyclerView = (RecyclerView) bindings[4];
        this.btnAddDevice = (AppCompatButton) bindings[5];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Starts with a full rebind pending, so the views get their first values even before
        // setViewModel. With no view model, both flags come out false.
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
            // Replaces all bits with the full-rebind bit; executeBindings recomputes everything
            // anyway, so the other bits add nothing here.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public void setViewModel(ScanViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // ORs its bit in rather than replacing the flags, so a change that is already pending
            // is kept.
            dirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, and a LiveData value change reports field id 0. Anything else
        // returns false, so the framework does not rebind for it.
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
            // All bits are cleared at once: every view below is recomputed on each pass, whichever
            // bit was set.
            dirtyFlags = 0;
        }
        ScanViewModel ViewModel = this.viewModel;
        LiveData<ScanPageModel> page = ViewModel != null ? ViewModel.getScanPageModel() : null;
        // Registering again on every pass moves observation to the current view model's LiveData,
        // or drops it when the view model or LiveData is null.
        updateLiveDataRegistration(0, page);
        ScanPageModel model = page != null ? page.getValue() : null;
        // A missing view model, LiveData or value reads as false, so the mark is cleared and the
        // button shows the close text.
        boolean selectAll = model != null && model.isSelectAllDevices();
        boolean action = model != null && model.isAddDevice();
        ivSelectAll.setSelected(selectAll);
        // With nothing selected the button only closes the page.
        btnAddDevice.setText(action ? R.string.hscan_add : R.string.hscan_close);
    }
}
