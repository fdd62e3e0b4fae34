/*
 * Keeps one light row's views in step with a DeviceModel. The two-argument constructor has the
 * data binding library map the layout into an eight-slot array, and the three-argument one keeps
 * those views and marks everything dirty. setModel or invalidateAll sets a bit in dirtyFlags and
 * requests a rebind. executeBindings then takes and clears the bits under the lock and copies
 * name, intensity, switch, locate state and selection onto the views.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.PlainBinding;
import app.ui.DrawableRes;
import app.ui.IdRes;
import app.ui.util.SeekBarUtils;
import app.ui.util.TextViewUtils;

import com.valmelor.greenbean.model.DeviceModel;

/**
 * Binds one light's row (layout item_fixtures): name, locate state, on/off switch, intensity
 * seekbar and text, and the row highlight while the light is selected. The adapter sets the model
 * and executes the bindings on every bind, so the model itself is not observed.
 */
public class FixturesBinding extends PlainBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Maps the two views that carry no binding tag, found by id, to slots 6 and 7 of the array
        // mapBindings fills; slots 0 to 5 come from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.img_btn_more, 6);
        sViewsWithIds.put(IdRes.divider, 7);
    }

    public final LinearLayoutCompat rootLayout;
    public final AppCompatTextView nameView;
    public final AppCompatImageView locateView;
    public final AppCompatImageButton switchButton;
    public final AppCompatSeekBar seekBar;
    public final AppCompatTextView intensityView;
    public final AppCompatImageButton moreButton;
    public final View divider;

    public DeviceModel model;
    /**
     * Bits: 0x1 model, 0x2 full rebind.
     */
    public long dirtyFlags = -1;

    public FixturesBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public FixturesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.nameView = (AppCompatTextView) bindings[1];
        this.locateView = (AppCompatImageView) bindings[2];
        this.switchButton = (AppCompatImageButton) bindings[3];
        this.seekBar = (AppCompatSeekBar) bindings[4];
        this.intensityView = (AppCompatTextView) bindings[5];
        this.moreButton = (AppCompatImageButton) bindings[6];
        this.divider = (View) bindings[7];
        // Clears the binding tags that mapBindings used to find these views; moreButton and
        // divider were found by id and are left alone.
        rootLayout.setTag(null);
        nameView.setTag(null);
        locateView.setTag(null);
        switchButton.setTag(null);
        seekBar.setTag(null);
        intensityView.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones -1 with just the full-rebind bit 0x2 and requests the
        // first rebind.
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
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 30 is the only variable id this binding takes; any other id returns false, so the caller
        // knows the value was not consumed.
        if (30 == variableId) {
            setModel((DeviceModel) variable);
            return true;
        }
        return false;
    }

    public void setModel(DeviceModel Model) {
        this.model = Model;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies property 30 before asking for the rebind; the views themselves only change
        // later, in executeBindings.
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copies and clears the flags in one locked step, so a setModel that lands while the
            // views are being written sets a fresh bit and causes another pass instead of being
            // lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DeviceModel Model = this.model;
        // Runs only when the model bit 0x1 or the full-rebind bit 0x2 is set. A null model leaves
        // the views as they were, but the flags are already cleared, so showing a model later
        // needs setModel or invalidateAll again.
        if ((dirtyFlags & 0x3L) == 0 || Model == null) {
            return;
        }
        TextViewUtils.setTextIfChanged(nameView, Model.getDeviceName());
        // The seekbar and the text both take getIntensity, e.g. 42 gives progress 42 and the text
        // "42%".
        SeekBarUtils.setProgressIfChanged(seekBar, Model.getIntensity());
        TextViewUtils.setTextIfChanged(intensityView, Model.getIntensity() + "%");
        switchButton.setImageResource(Model.isOnOffMachine() ? DrawableRes.hlists_switch_on : DrawableRes.hlists_switch_off);
        // The locate icon lights up on the blink steps that send 100.
        locateView.setImageResource(Model.isFindTheLight() ? DrawableRes.hlists_locate_on : DrawableRes.hlists_locate_off);
        rootLayout.setBackgroundResource(Model.isSelected() ? DrawableRes.hlists_row_selected : DrawableRes.hlists_row_normal);
    }
}
