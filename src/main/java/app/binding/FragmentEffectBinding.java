/*
 * Shows and hides the effects page's views from two LiveData values. Each setter stores a view
 * model and calls invalidateAll, which marks the binding dirty and requests a rebind.
 * executeBindings then registers the effect page model in observed slot 0 and the switch flag in
 * slot 1. A later change to either value reaches onFieldChange, which marks the binding dirty
 * again so the library runs executeBindings once more. Because there is only one dirty flag, every
 * pass redoes all the work.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.model.EffectModel;
import com.valmelor.greenbean.model.EffectPageModel;
import com.valmelor.greenbean.model.FunctionModel;
import com.valmelor.greenbean.model.enumerate.EffectRandomType;
import com.valmelor.greenbean.model.enumerate.FunctionType;
import com.valmelor.greenbean.ui.widget.OperationBoardView;
import com.valmelor.greenbean.ui.widget.RulerView;
import com.valmelor.greenbean.ui.widget.seekbar.RangeSeekBar;
import com.valmelor.greenbean.viewmodel.EffectFragmentViewModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import app.ui.IdRes;

/**
 * Binds fragment_effect, the effects page. Observed: slot 0 the effect page model, which picks
 * the bottom console for the selected row's kind (ruler and presets, rate, colour or police
 * light); slot 1 whether the CCT/HSI switch shows.
 */
public class FragmentEffectBinding extends PlainBinding {

    public final LinearLayout contentLayout;
    public final RecyclerView rvEffect;
    public final ImageButton ibEffectExpand;
    public final ImageButton ibPowerButton;
    public final ImageButton ibShutdownButton;
    public final Button btnEffectSwitch;
    public final RecyclerView rvFunction;
    public final OperationBoardView operationBoard;
    /**
     * Each console below is shown only for its function types, and executeBindings hides the rest
     * on every pass that has a page value.
     */
    public final LinearLayout layoutSeekbarConsole;
    public final RecyclerView rvPresetValue;
    public final RulerView scaleSeekBar;
    public final LinearLayout layoutRateConsole;
    public final RecyclerView rvRate;
    public final RangeSeekBar rateSeekBar;
    public final LinearLayout layoutColorConsole;
    public final TextView tvColorTitle;
    public final RadioGroup rgColorRandom;
    public final Button btnColor;
    public final RadioGroup rgPoliceLight;

    public MainViewModel mainViewModel;
    public EffectFragmentViewModel effectViewModel;
    /**
     * Guarded by this object's lock; true means a pass is owed. It starts true so the first pass
     * runs even before a setter is called.
     */
    private boolean dirty = true;

    public FragmentEffectBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed slots; the count must cover slots 0 and 1, which executeBindings registers.
        super(bindingComponent, root, 2);
        contentLayout = root.findViewById(IdRes.content_layout);
        rvEffect = root.findViewById(IdRes.rv_effect);
        ibEffectExpand = root.findViewById(IdRes.ib_effect_expand);
        ibPowerButton = root.findViewById(IdRes.ib_power_button);
        ibShutdownButton = root.findViewById(IdRes.ib_shutdown_button);
        btnEffectSwitch = root.findViewById(IdRes.btn_effect_switch);
        rvFunction = root.findViewById(IdRes.rv_function);
        operationBoard = root.findViewById(IdRes.operation_board);
        layoutSeekbarConsole = root.findViewById(IdRes.layout_seekbar_console);
        rvPresetValue = root.findViewById(IdRes.rv_preset_value);
        scaleSeekBar = root.findViewById(IdRes.scale_seek_bar);
        layoutRateConsole = root.findViewById(IdRes.layout_rate_console);
        rvRate = root.findViewById(IdRes.rv_rate);
        rateSeekBar = root.findViewById(IdRes.rate_seek_bar);
        layoutColorConsole = root.findViewById(IdRes.layout_color_console);
        tvColorTitle = root.findViewById(IdRes.tv_color_title);
        rgColorRandom = root.findViewById(IdRes.rg_color_random);
        btnColor = root.findViewById(IdRes.btn_color);
        rgPoliceLight = root.findViewById(IdRes.rg_police_light);
        // Clears the tag the inflated root carries before setRootTag attaches this binding to the
        // root view.
        root.setTag(null);
        setRootTag(root);
    }

    /**
     * Null is accepted: executeBindings then unregisters slot 1 and shows the switch.
     */
    public void setMainViewModel(@Nullable MainViewModel mainViewModel) {
        this.mainViewModel = mainViewModel;
        invalidateAll();
    }

    /**
     * With null, slot 0 is unregistered and executeBindings stops after the switch, so the
     * consoles keep their last visibility.
     */
    public void setEffectViewModel(@Nullable EffectFragmentViewModel effectViewModel) {
        this.effectViewModel = effectViewModel;
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the values are read, so a LiveData change during this pass sets it
            // again and is bound on the next pass instead of being lost.
            dirty = false;
        }
        LiveData<EffectPageModel> pageModel = effectViewModel != null ? effectViewModel.getEffectPageModel() : null;
        LiveData<Boolean> showSwitch = mainViewModel != null ? mainViewModel.isShowEffectModeSwitch() : null;
        // Registering a null LiveData drops any earlier observer in that slot, and registering a
        // different instance moves the observer to it.
        updateLiveDataRegistration(0, pageModel);
        updateLiveDataRegistration(1, showSwitch);
        // The switch shows unless the view model hides it
        boolean switchShown = showSwitch == null || showSwitch.getValue() == null || showSwitch.getValue();
        btnEffectSwitch.setVisibility(switchShown ? View.VISIBLE : View.GONE);

        EffectPageModel page = pageModel != null ? pageModel.getValue() : null;
        // Without a page value the consoles keep whatever visibility the last pass gave them.
        if (page == null) {
            return;
        }
        EffectModel effectModel = page.getSelectEffectModel();
        // Requires a selected effect model whose select index lies inside its function list;
        // otherwise this line throws.
        FunctionModel functionModel = effectModel.getFunctionModels().get(effectModel.getSelectFunctionIndex());
        FunctionType type = functionModel.getFunctionType();
        // Exactly one console group shows per type. For example, Rate shows only
        // layoutRateConsole, while a type not named in these four lines hides all four.
        layoutSeekbarConsole.setVisibility(type == FunctionType.CCT || type == FunctionType.DIM ? View.VISIBLE : View.GONE);
        layoutRateConsole.setVisibility(type == FunctionType.Rate ? View.VISIBLE : View.GONE);
        layoutColorConsole.setVisibility(type == FunctionType.HUEAndSAT ? View.VISIBLE : View.GONE);
        rgPoliceLight.setVisibility(type == FunctionType.Beacon ? View.VISIBLE : View.GONE);
        // The radio check is updated only while the colour console is visible.
        // EffectRandomTypeSelected checks rb_color_random, and any other random type checks
        // rb_color_title.
        if (type == FunctionType.HUEAndSAT) {
            rgColorRandom.check(functionModel.getColorModel().getEffectRandomType() == EffectRandomType.EffectRandomTypeSelected
                    ? IdRes.rb_color_random : IdRes.rb_color_title);
        }
    }

    /**
     * The library reads this to decide whether executeBindings has work; PlainBinding's constant
     * false would make it skip every pass.
     */
    @Override
    public synchronized boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        // requestRebind schedules the pass, and the flag makes hasPendingBindings report it.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Either LiveData changed: bind again
        if (localFieldId == 0 || localFieldId == 1) {
            synchronized (this) {
                dirty = true;
            }
            // Returning true has the library request the rebind; any other slot is ignored with
            // false.
            return true;
        }
        return false;
    }
}
