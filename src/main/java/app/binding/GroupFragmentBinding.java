/*
 * Keeps the groups list views in step with MainViewModel through a bit mask of dirty flags.
 * Setters and LiveData changes OR bits into dirtyFlags and request a rebind. executeBindings takes
 * and clears the mask under the lock, then reruns only the blocks whose bits are set, each
 * re-registering its LiveData in slots 0 to 3. Button presses go through the four listener objects
 * built in the constructor. These call back into onClick and onLongClick with their source id,
 * which forward to whichever listeners are set at that moment.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.control.GroupFragment;
import app.listener.ClickListener;
import app.listener.LongClickListener;
import app.ui.IdRes;
import app.ui.StringRes;
import app.ui.util.TextViewUtils;

import com.valmelor.greenbean.ui.widget.OperationBoardView;
import com.valmelor.greenbean.ui.widget.RulerView;
import com.valmelor.greenbean.ui.widget.WithoutConflictLinearLayout;
import com.valmelor.greenbean.viewmodel.MainViewModel;

/**
 * Binds the groups list. It ties four LiveData values of MainViewModel to the board, console,
 * group on/off layouts and intensity texts, and sends the all-on and all-off button clicks to the
 * two listeners.
 */
public class GroupFragmentBinding extends GroupBinding implements LongClickListener.LongClickHandler, ClickListener.ClickHandler {

    /**
     * Null because the layout includes no other layouts.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These views have no binding tag and are found by id into indexes 10 to 13; mapBindings
        // fills the lower indexes from the layout's binding tags.
        sViewsWithIds.put(IdRes.srl_group, 10);
        sViewsWithIds.put(IdRes.rv_group, 11);
        sViewsWithIds.put(IdRes.groupRuler, 12);
        sViewsWithIds.put(IdRes.iv_group_ruler_pointer, 13);
    }

    /**
     * Built once in the constructor with source ids 1 to 4, which onClick and onLongClick use to
     * tell the buttons apart.
     */
    public final View.OnClickListener clickListener1;
    public final View.OnClickListener clickListener3;
    public final View.OnLongClickListener longClickListener2;
    public final View.OnLongClickListener longClickListener4;
    public final LinearLayoutCompat rootLayout;
    /**
     * Bits: 0x1 group on/off, 0x2 board index, 0x4 bottom console, 0x8 intensity,
     * 0x10 long-click listener, 0x20 click listener, 0x40 viewModel, 0x80 full rebind.
     */
    public long dirtyFlags = -1;

    public GroupFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    public GroupFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observed slots, one per LiveData. The casts pick views by mapped index, so the
        // order must match the layout's binding tags.
        super(bindingComponent, root, 4
                , (OperationBoardView) bindings[3]
                , (AppCompatImageView) bindings[13]
                , (AppCompatImageButton) bindings[4]
                , (AppCompatImageButton) bindings[9]
                , (LinearLayoutCompat) bindings[1]
                , (WithoutConflictLinearLayout) bindings[2]
                , (LinearLayoutCompat) bindings[8]
                , (RulerView) bindings[12]
                , (RecyclerView) bindings[11]
                , (SwipeRefreshLayout) bindings[10]
                , (AppCompatTextView) bindings[5]
                , (AppCompatTextView) bindings[6]
        );
        optionBar.setTag(null);
        allOffButton.setTag(null);
        allOnButton.setTag(null);
        bottomConsole.setTag(null);
        groupOnLayout.setTag(null);
        groupOffLayout.setTag(null);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        intensityView.setTag(null);
        intensityValueView.setTag(null);
        setRootTag(root);
        longClickListener2 = new LongClickListener(this, 2);
        clickListener3 = new ClickListener(this, 3);
        clickListener1 = new ClickListener(this, 1);
        longClickListener4 = new LongClickListener(this, 4);
        // dirtyFlags reads -1 until this call replaces it with 0x80, so the first pass sets every
        // view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigned, not ORed: 0x80 is in every mask in executeBindings, so the other bits are
            // not needed.
            dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 3 are the four observed LiveData values; fieldId 0 is the whole value.
        if (localFieldId < 0 || localFieldId > 3 || fieldId != 0) {
            return false;
        }
        synchronized(this) {
            // Slot n sets bit 1 << n. For example, slot 2, the bottom console LiveData, sets 0x4,
            // and only the console block reruns.
            dirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false, telling the caller this binding has no such variable; a
        // value of the wrong type throws ClassCastException in the cast.
        if (5 == variableId) {
            setAllOnOffListener((GroupFragment.AllOnOffListener) variable);
        } else if (6 == variableId) {
            setAllOnOffLongClickListener((GroupFragment.AllOnOffLongClickListener) variable);
        } else if (43 == variableId) {
            setViewModel((MainViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAllOnOffListener(GroupFragment.AllOnOffListener AllOnOffListener) {
        this.allOnOffListener = AllOnOffListener;
        synchronized(this) {
            // 0x20 has no block in executeBindings, because the listener is read at click time.
            // The bit only keeps hasPendingBindings true until the next pass.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setAllOnOffLongClickListener(GroupFragment.AllOnOffLongClickListener AllOnOffLongClickListener) {
        this.allOnOffLongClickListener = AllOnOffLongClickListener;
        synchronized(this) {
            // Likewise, 0x10 only marks the binding pending.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setViewModel(MainViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x40 is in all four LiveData masks, so a new view model reruns every block and moves
            // each registration to its own LiveData.
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Snapshot and clear happen together, so a change that lands while binding sets fresh
            // bits for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MainViewModel ViewModel = this.viewModel;

        // Each mask is the full-rebind bit, the viewModel bit and the field's own bit.
        if ((dirtyFlags & 0xc1L) != 0) {
            LiveData<Boolean> GroupOnOff = ViewModel != null ? ViewModel.getAllGroupOnOffMachineState() : null;
            updateLiveDataRegistration(0, GroupOnOff);
            // safeUnbox turns a missing value into false, so an unset state also shows the off
            // layout.
            boolean anyGroupOn = ViewDataBinding.safeUnbox(GroupOnOff != null ? GroupOnOff.getValue() : null);
            // Exactly one of the two layouts is shown; without a viewModel it is the "off" one.
            this.groupOnLayout.setVisibility(anyGroupOn ? View.VISIBLE : View.GONE);
            this.groupOffLayout.setVisibility(anyGroupOn ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            LiveData<Integer> BoardIndex = ViewModel != null ? ViewModel.getGroupOperationBoardIndex() : null;
            updateLiveDataRegistration(1, BoardIndex);
            // A null index unboxes to 0, selecting option 0.
            this.optionBar.setOption(ViewDataBinding.safeUnbox(BoardIndex != null ? BoardIndex.getValue() : null));
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            LiveData<Boolean> BottomConsole = ViewModel != null ? ViewModel.isShowBottomConsole() : null;
            updateLiveDataRegistration(2, BottomConsole);
            boolean showBottomConsole = ViewDataBinding.safeUnbox(BottomConsole != null ? BottomConsole.getValue() : null);
            this.bottomConsole.setVisibility(showBottomConsole ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            LiveData<Integer> GroupIntensity = ViewModel != null ? ViewModel.getAllGroupInt() : null;
            updateLiveDataRegistration(3, GroupIntensity);
            // Both texts come from the same value: for 75 they read the intensity label followed
            // by 75%, and 75.
            Integer Intensity = GroupIntensity != null ? GroupIntensity.getValue() : null;
            TextViewUtils.setTextIfChanged(this.intensityView,
                    intensityView.getResources().getString(StringRes.intensity) + " " + Intensity + "%");
            TextViewUtils.setTextIfChanged(this.intensityValueView, "" + Intensity);
        }
        // The listener objects read the variables at click time, so they are attached once.
        if ((dirtyFlags & 0x80L) != 0) {
            this.allOffButton.setOnClickListener(clickListener1);
            this.allOffButton.setOnLongClickListener(longClickListener2);
            this.allOnButton.setOnClickListener(clickListener3);
            this.allOnButton.setOnLongClickListener(longClickListener4);
        }
    }

    @Override
    public final boolean onLongClick(int sourceId, View callbackArg0) {
        GroupFragment.AllOnOffLongClickListener listener = allOnOffLongClickListener;
        // Returns false, leaving the long click unconsumed, when no listener is set or the id is
        // not a long-click id. Otherwise it passes true only for the all-on button and returns the
        // listener's result.
        if (listener == null || (sourceId != 2 && sourceId != 4)) {
            return false;
        }
        // 2 is the all-off button, 4 the all-on button.
        return listener.onAllOnOffLongClick(callbackArg0, sourceId == 4);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg0) {
        GroupFragment.AllOnOffListener listener = allOnOffListener;
        // The listener is copied to a local first, so one read decides both the check and the
        // call; the boolean passed is true only for the all-on button.
        if (listener != null && (sourceId == 1 || sourceId == 3)) {
            // 1 is the all-off button, 3 the all-on button.
            listener.onAllOnOffChanged(sourceId == 3);
        }
    }
}
