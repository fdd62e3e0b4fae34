/*
 * Binds the fixtures screen to a main view model. Five LiveData values drive the operation board's
 * selected option, the bottom console's visibility, which of the all-on and all-off layouts shows,
 * the board name, and the intensity texts. Setters and LiveData callbacks set bits in dirtyFlags
 * and schedule a rebind. executeBindings takes and clears those bits under the object lock,
 * re-reads only the LiveData whose bits are set (or all five after a view-model change or a full
 * invalidation), and writes only the matching views. The all-on and all-off buttons route short
 * and long clicks through onClick and onLongClick to two proxies that are read when the event
 * happens.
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

import app.control.FixturesFragment;
import app.listener.ClickListener;
import app.listener.LongClickListener;
import app.ui.IdRes;
import app.ui.StringRes;
import app.ui.util.TextViewUtils;

import com.valmelor.greenbean.ui.widget.OperationBoardView;
import com.valmelor.greenbean.ui.widget.RulerView;
import com.valmelor.greenbean.ui.widget.WithoutConflictLinearLayout;
import com.valmelor.greenbean.viewmodel.MainViewModel;

public class FixturesFragmentBinding extends FixturesBinding implements LongClickListener.LongClickHandler, ClickListener.ClickHandler {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Maps four resource ids to array slots 10 to 13; together with slots 0 to 9 these fill
        // the 14 slots that mapBindings is asked for.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.srl_fixtures, 10);
        sViewsWithIds.put(IdRes.rv_fixtures, 11);
        sViewsWithIds.put(IdRes.rulerView, 12);
        sViewsWithIds.put(IdRes.appCompatImageView2, 13);
    }

    /**
     * Source ids: 1 is the all-off click, 2 the all-off long click, 3 the all-on click and 4 the
     * all-on long click; the proxies receive false for off and true for on.
     */
    public final View.OnClickListener clickListener1;
    public final View.OnClickListener clickListener3;
    public final View.OnLongClickListener longClickListener2;
    public final View.OnLongClickListener longClickListener4;
    public final LinearLayoutCompat rootLayout;
    /**
     * Bits 0x1 to 0x10 are LiveData slots 0 to 4 (board name, all-on state, board index, console
     * flag, intensity), 0x20 is allLongProxy, 0x40 is boardProxy, 0x80 is viewModel and 0x100 is a
     * full rebind; bits from 0x200 up are set only inside executeBindings.
     */
    public long dirtyFlags = -1;

    /**
     * Slot 0 of the mapped array is the root layout, slots 1 to 9 are found by layout tag, and
     * slots 10 to 13 come from sViewsWithIds.
     */
    public FixturesFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    public FixturesFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 5 matches the five LiveData slots, 0 to 4, that executeBindings
        // registers and onFieldChange dispatches.
        super(bindingComponent, root, 5
                , (OperationBoardView) bindings[3]
                // appCompatImageView2
                , (AppCompatImageView) bindings[13]
                , (AppCompatImageButton) bindings[4]
                , (AppCompatImageButton) bindings[9]
                , (LinearLayoutCompat) bindings[1]
                , (WithoutConflictLinearLayout) bindings[2]
                , (LinearLayoutCompat) bindings[8]
                // rulerView
                , (RulerView) bindings[12]
                // rv_fixtures
                , (RecyclerView) bindings[11]
                // srl_fixtures
                , (SwipeRefreshLayout) bindings[10]
                , (AppCompatTextView) bindings[7]
                , (AppCompatTextView) bindings[5]
                , (AppCompatTextView) bindings[6]
        );
        operationBoard.setTag(null);
        allOffButton.setTag(null);
        allOnButton.setTag(null);
        bottomConsole.setTag(null);
        deviceOnLayout.setTag(null);
        deviceOffLayout.setTag(null);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        boardNameView.setTag(null);
        intensityView.setTag(null);
        intensityValueView.setTag(null);
        setRootTag(root);
        // listeners
        longClickListener2 = new LongClickListener(this, 2);
        clickListener3 = new ClickListener(this, 3);
        clickListener1 = new ClickListener(this, 1);
        longClickListener4 = new LongClickListener(this, 4);
        // This sets only 0x100, so the first executeBindings reloads every LiveData and attaches
        // the button listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 256 is 0x100, which lies inside every mask that executeBindings tests, so one pass
            // rewrites all views.
            dirtyFlags = 256;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case number is the slot passed to updateLiveDataRegistration for that LiveData, so
        // each cast matches what was registered there.
        switch (localFieldId) {
            case 0:
                return onChangeBoardName((LiveData<String>) object, fieldId);
            case 1:
                return onChangeDeviceOnOff((LiveData<Boolean>) object, fieldId);
            case 2:
                return onChangeBoardIndex((LiveData<Integer>) object, fieldId);
            case 3:
                return onChangeBottomConsole((LiveData<Boolean>) object, fieldId);
            case 4:
                return onChangeIntensity((LiveData<Integer>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeBoardName(LiveData<String> BoardName, int fieldId) {
        // Only fieldId 0 marks the value dirty and requests a rebind; the four handlers below
        // follow the same rule with their own bit.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeDeviceOnOff(LiveData<Boolean> DeviceOnOff, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeBoardIndex(LiveData<Integer> BoardIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeBottomConsole(LiveData<Boolean> BottomConsole, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeIntensity(LiveData<Integer> Intensity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setBoardProxy(FixturesFragment.AllOnOffListener BoardProxy) {
        this.boardProxy = BoardProxy;
        synchronized(this) {
            // The proxy bits 0x20 and 0x40 sit outside every mask in executeBindings, so replacing
            // a proxy writes no view; clicks simply pick up the new proxy.
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setAllLongProxy(FixturesFragment.AllOnOffLongListener AllLongProxy) {
        this.allLongProxy = AllLongProxy;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setViewModel(MainViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x80 is part of every LiveData mask (0x181 to 0x190), so a new view model makes the
            // next pass re-read and re-register all five LiveData.
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The ids are the ones the setters notify: 4 boardProxy, 26 allLongProxy, 43 viewModel.
        boolean variableSet = true;
        if (4 == variableId) {
            setBoardProxy((FixturesFragment.AllOnOffListener) variable);
        } else if (26 == variableId) {
            setAllLongProxy((FixturesFragment.AllOnOffLongListener) variable);
        } else if (43 == variableId) {
            setViewModel((MainViewModel) variable);
        } else {
            // Any other id returns false and leaves every field unchanged.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and clearing under the lock means bits set by a concurrent change wait for
            // the next pass rather than being dropped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MainViewModel ViewModel = this.viewModel;
        int deviceOnVisibility;
        String intensityText;
        String BoardNameGetValue;
        int deviceOffVisibility;
        int boardIndex;
        String intensityValue;
        int bottomConsoleVisibility;

        // 0x19f is every LiveData bit plus 0x80 and 0x100; after a pass triggered only by a proxy
        // change, none of these is set and the else branch below runs.
        if ((dirtyFlags & 0x19fL) != 0) {
            // Each inner mask is 0x180 plus one LiveData bit, for example 0x181 for the board
            // name, so that value is re-read when its LiveData fired, the view model changed or
            // everything was invalidated.
            if ((dirtyFlags & 0x181L) != 0) {
                LiveData<String> BoardName = null;
                if (ViewModel != null) {
                    // read viewModel.getOperationBoardName()
                    BoardName = ViewModel.getOperationBoardName();
                }
                // Points slot 0 at the current LiveData, or at null when there is no view model,
                // so later changes of the name reach onFieldChange.
                updateLiveDataRegistration(0, BoardName);
                if (BoardName != null) {
                    // read viewModel.getOperationBoardName().getValue()
                    BoardNameGetValue = BoardName.getValue();
                } else {
                    BoardNameGetValue = null;
                }
            } else {
                BoardNameGetValue = null;
            }
            // A null or false value hides the console.
            bottomConsoleVisibility = View.GONE;
            if ((dirtyFlags & 0x182L) != 0) {
                LiveData<Boolean> DeviceOnOff = null;
                if (ViewModel != null) {
                    // read viewModel.getAllDeviceOnOffMachineState()
                    DeviceOnOff = ViewModel.getAllDeviceOnOffMachineState();
                }
                updateLiveDataRegistration(1, DeviceOnOff);
                boolean allDevicesOn = ViewDataBinding.safeUnbox(DeviceOnOff != null ? DeviceOnOff.getValue() : null);
                if (allDevicesOn) {
                    // Bits 0x200 to 0x4000 only record which branch was taken; no later test in
                    // the pass reads them.
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x2000L;
                }
                // Exactly one of the two layouts is shown.
                deviceOnVisibility = allDevicesOn ? View.VISIBLE : View.GONE;
                deviceOffVisibility = allDevicesOn ? View.GONE : View.VISIBLE;
            } else {
                // These zeros never reach the views, because the write at the end is gated by the
                // same 0x182 mask; the same holds for the other inner else branches.
                deviceOffVisibility = 0;
                deviceOnVisibility = 0;
            }
            if ((dirtyFlags & 0x184L) != 0) {
                LiveData<Integer> BoardIndex = null;
                if (ViewModel != null) {
                    // read viewModel.getOperationBoardIndex()
                    BoardIndex = ViewModel.getOperationBoardIndex();
                }
                updateLiveDataRegistration(2, BoardIndex);
                // A missing view model, LiveData or value unboxes to 0, so the board then shows
                // option 0.
                boardIndex = ViewDataBinding.safeUnbox(BoardIndex != null ? BoardIndex.getValue() : null);
            } else {
                boardIndex = 0;
            }
            if ((dirtyFlags & 0x188L) != 0) {
                LiveData<Boolean> BottomConsole = null;
                if (ViewModel != null) {
                    // read viewModel.isShowBottomConsole()
                    BottomConsole = ViewModel.isShowBottomConsole();
                }
                updateLiveDataRegistration(3, BottomConsole);
                boolean showBottomConsole = ViewDataBinding.safeUnbox(BottomConsole != null ? BottomConsole.getValue() : null);
                dirtyFlags |= showBottomConsole ? 0x400L : 0x200L;
                if (showBottomConsole) {
                    bottomConsoleVisibility = View.VISIBLE;
                }
            } else {
                bottomConsoleVisibility = 0;
            }
            if ((dirtyFlags & 0x190L) != 0) {
                LiveData<Integer> DeviceIntensity = null;
                if (ViewModel != null) {
                    // read viewModel.getAllDeviceInt()
                    DeviceIntensity = ViewModel.getAllDeviceInt();
                }
                updateLiveDataRegistration(4, DeviceIntensity);
                Integer Intensity;
                if (DeviceIntensity != null) {
                    // read viewModel.getAllDeviceInt().getValue()
                    Intensity = DeviceIntensity.getValue();
                } else {
                    Intensity = null;
                }
                // Example: with intensity 75, the label is the intensity string followed by a
                // space and 75, intensityText adds a trailing %, and intensityValue is just 75.
                String intensityLabel = intensityView.getResources().getString(StringRes.intensity) + " " + Intensity;
                intensityValue = "" + Intensity;
                intensityText = intensityLabel + "%";
            } else {
                intensityText = null;
                intensityValue = null;
            }
        } else {
            // When none of the 0x19f bits is set, no write below fires, so these defaults are
            // never shown.
            bottomConsoleVisibility = 0;
            deviceOffVisibility = 0;
            boardIndex = 0;
            deviceOnVisibility = 0;
            BoardNameGetValue = null;
            intensityText = null;
            intensityValue = null;
        }

        if ((dirtyFlags & 0x184L) != 0) {
            this.operationBoard.setOption(boardIndex);
        }
        // The listeners are attached only on a full invalidation, which normally happens once,
        // right after construction.
        if ((dirtyFlags & 0x100L) != 0) {
            this.allOffButton.setOnClickListener(clickListener1);
            this.allOffButton.setOnLongClickListener(longClickListener2);
            this.allOnButton.setOnClickListener(clickListener3);
            this.allOnButton.setOnLongClickListener(longClickListener4);
        }
        // Every write below is gated by the same mask that computed its value in the branches
        // above.
        if ((dirtyFlags & 0x188L) != 0) {
            this.bottomConsole.setVisibility(bottomConsoleVisibility);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            this.deviceOnLayout.setVisibility(deviceOnVisibility);
            this.deviceOffLayout.setVisibility(deviceOffVisibility);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            TextViewUtils.setTextIfChanged(this.boardNameView, BoardNameGetValue);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            TextViewUtils.setTextIfChanged(this.intensityView, intensityText);
            TextViewUtils.setTextIfChanged(this.intensityValueView, intensityValue);
        }
    }

    @Override
    public final boolean onLongClick(int sourceId , View callbackArg0) {
        switch(sourceId) {
            case 2: {
                FixturesFragment.AllOnOffLongListener AllLongProxy = allLongProxy;
                // The proxy's result is returned as the consumed flag; without a proxy, false
                // leaves the long press unconsumed.
                return AllLongProxy != null ? AllLongProxy.onAllOnOffLongClicked(callbackArg0, false) : false;
            }
            case 4: {
                FixturesFragment.AllOnOffLongListener AllLongProxy = allLongProxy;
                return AllLongProxy != null ? AllLongProxy.onAllOnOffLongClicked(callbackArg0, true) : false;
            }
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId , View callbackArg0) {
        // The proxy is read on each click; without one, the click does nothing.
        switch(sourceId) {
            case 1: {
                FixturesFragment.AllOnOffListener BoardProxy = boardProxy;
                if (BoardProxy != null) {
                    BoardProxy.onAllOnOffChanged(false);
                }
                break;
            }
            case 3: {
                FixturesFragment.AllOnOffListener BoardProxy = boardProxy;
                if (BoardProxy != null) {
                    BoardProxy.onAllOnOffChanged(true);
                }
                break;
            }
        }
    }
}
