/*
 * Drives the upgrade screen's circular progress bar from three LiveData values on the view model:
 * progress, time and time visibility. Each one is observed in its own slot, 0 to 2, and
 * onFieldChange turns a change in slot n into dirty bit 1 << n; setViewModel sets 0x8 and
 * invalidateAll sets 0x10. executeBindings takes and clears the bits, registers all three LiveData
 * again, then calls only the setters whose own bit, or the view-model or full bit, is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.valmelor.greenbean.ui.widget.CircularProgressBar;
import com.valmelor.greenbean.viewmodel.UpgradeActivityViewModel;

import app.ui.R;

/**
 * Binding of the upgrade screen (activity_upgrade), written by hand in data binding's generated
 * form: the circular progress bar shows the view model's progress, time left and time visibility.
 */
public class ActivityUpgradeBinding extends PlainBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.circular_progress_bar, 1);
    }

    public final CircularProgressBar circularProgressBar;
    private final LinearLayout mboundView0;
    private UpgradeActivityViewModel mViewModel;
    // 0x1 viewModel.progress, 0x2 viewModel.time, 0x4 viewModel.timeVisible, 0x8 viewModel,
    // 0x10 invalidateAll
    private long mDirtyFlags = -1;

    public ActivityUpgradeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ActivityUpgradeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed slots, one for each LiveData.
        super(bindingComponent, root, 3);
        this.circularProgressBar = (CircularProgressBar) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is included in every setter mask below, so a full invalidation updates all
            // three properties.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void setViewModel(UpgradeActivityViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Adds the view-model bit, so all three LiveData are registered again and all three
            // setters run with the new model.
            mDirtyFlags |= 0x8L;
        }
        super.requestRebind();
    }

    public UpgradeActivityViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slots 0 to 2 exist; any other slot is left to the framework as unchanged.
        if (localFieldId < 0 || localFieldId > 2) {
            return false;
        }
        synchronized (this) {
            // Slot n becomes bit 1 << n: slot 1, the time LiveData, gives 0x2.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UpgradeActivityViewModel viewModel = mViewModel;
        int progress = 0;
        int time = 0;
        boolean timeVisible = false;
        // 0x1f covers every bit, and the masks below are subsets of it, so a pass with no bits set
        // touches nothing.
        if ((dirtyFlags & 0x1fL) != 0) {
            LiveData<Integer> progressData = viewModel == null ? null : viewModel.progress;
            LiveData<Integer> timeData = viewModel == null ? null : viewModel.time;
            LiveData<Boolean> timeVisibleData = viewModel == null ? null : viewModel.timeVisible;
            updateLiveDataRegistration(0, progressData);
            updateLiveDataRegistration(1, timeData);
            updateLiveDataRegistration(2, timeVisibleData);
            // safeUnbox turns a null value into 0, or false for the Boolean, so a LiveData with no
            // value yet shows zero instead of throwing.
            progress = progressData == null ? 0 : safeUnbox(progressData.getValue());
            time = timeData == null ? 0 : safeUnbox(timeData.getValue());
            timeVisible = timeVisibleData != null && safeUnbox(timeVisibleData.getValue());
        }
        // 0x19 is progress 0x1, view model 0x8 and full 0x10: a time change alone (0x2) leaves the
        // progress untouched.
        if ((dirtyFlags & 0x19L) != 0) {
            circularProgressBar.setProgress(progress);
        }
        // 0x1a is time 0x2 together with the view-model and full bits.
        if ((dirtyFlags & 0x1aL) != 0) {
            circularProgressBar.setTime(time);
        }
        // 0x1c is visibility 0x4 together with the view-model and full bits.
        if ((dirtyFlags & 0x1cL) != 0) {
            circularProgressBar.setTimeVisible(timeVisible);
        }
    }
}
