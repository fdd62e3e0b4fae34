/*
 * Controls the intensity of the current device or group with a ruler, a list of functions and a
 * grid of preset values. These are built from an IntPageModel held in a fragment-scoped
 * IntFragmentViewModel, while on/off and observed state go through the activity-scoped
 * MainViewModel. The ruler, the first function's slider and the presets set ignoreNextUpdate
 * before writing through intViewModel, then redraw both lists. Any other emission reads the
 * intensity of the current device or group, as isDeviceOrGroupValue chooses, and pushes it into
 * intViewModel, the ruler and both lists.
 */
package app.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.valmelor.greenbean.base.BaseBindingFragment;
import com.valmelor.greenbean.model.FunctionModel;
import com.valmelor.greenbean.model.IntPageModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.PresetValueModel;
import com.valmelor.greenbean.viewmodel.IntFragmentViewModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import app.binding.IntensityBinding;
import app.ui.DrawableRes;
import app.ui.IdRes;
import app.ui.LayoutRes;
import app.ui.adapter.FunctionAdapter;
import app.ui.adapter.PresetValueAdapter;

import com.chad.library.adapter4.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IntensityFragment extends BaseBindingFragment<IntensityBinding> implements View.OnClickListener , View.OnLongClickListener {

    public MainViewModel viewModel;
    public IntFragmentViewModel intViewModel;
    /**
     * Null when the no-argument constructor recreated the page; initView then reads the model from
     * the arguments.
     */
    public final IntPageModel pageModel;
    public app.ui.adapter.FunctionAdapter functionAdapter;
    public app.ui.adapter.PresetValueAdapter presetAdapter;
    /**
     * One-shot flag: it makes the observer skip the next emission after a local change, then it is
     * cleared.
     */
    public boolean ignoreNextUpdate = false;

    public IntensityFragment(IntPageModel intPageModel) {
        this.pageModel = intPageModel;
    }

    /**
     * For the fragment manager when it recreates the page; the model is read back from the
     * arguments.
     */
    public IntensityFragment() {
        this(null);
    }

    public static IntensityFragment newInstance(IntPageModel intPageModel) {
        IntensityFragment fragment = new IntensityFragment(intPageModel);
        // The page model is also stored under "intPageModel", from which a recreated page reads
        // it. The field itself is only set by the constructor.
        Bundle bundle = new Bundle();
        // The key must match the one initView reads back.
        bundle.putSerializable("intPageModel" , intPageModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    // =========================
    // ========== UI ===========
    // =========================
    @Override
    public int getLayoutId() { return LayoutRes.fragment_int; }

    @Override
    public void initView() {
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
        binding.setIntViewModel(intViewModel);
        // Must run before initRvAdapter, because both lists read their data from intViewModel's
        // page model.
        intViewModel.setIntPageModel(pageModel != null ? pageModel : (IntPageModel) requireArguments().getSerializable("intPageModel"));

        initRvAdapter();
        initIntensityBar();
    }

    @Override
    public void initViewModel() {
        viewModel = getActivityScopeViewModel(MainViewModel.class);
        intViewModel = getFragmentScopeViewModel(IntFragmentViewModel.class);
    }

    @Override
    public void initData() {
        // Both buttons share this fragment as their click and long-click handler.
        binding.ibPowerButton.setOnClickListener(this);
        binding.ibShutdownButton.setOnClickListener(this);
        binding.ibPowerButton.setOnLongClickListener(this);
        binding.ibShutdownButton.setOnLongClickListener(this);
    }

    @Override
    public void initViewObservable() {
        viewModel.getMainPageModel().observe(getViewLifecycleOwner(), mainPageModel -> {

            if (ignoreNextUpdate) {
                ignoreNextUpdate = false;
                return;
            }

            int newValue = viewModel.isDeviceOrGroupValue() ? mainPageModel.getCurrentDevice().getIntensity() : mainPageModel.getCurrentGroup().getIntensity();

            intViewModel.syncUpdateIntensity( context ,  newValue);
            binding.rulerView.setCurrentValue(newValue);

            // Refresh both lists
            refreshAdapters();
        });
    }

    // =========================
    // ===== Adapter helper ====
    // =========================
    public final void initRvAdapter() {
        initFunctionList();
        initPresetList();
    }
    // =========================
    // ===== Item Clicks =======
    // =========================
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes.ib_power_button) {
            // ib_power_button passes false and ib_shutdown_button passes true as the first
            // argument. The second argument is false for a click and true for a long click.
            viewModel.updateSingDeviceOrGroupOnOffState(false, false);
        } else if (viewId == IdRes.ib_shutdown_button) {
            viewModel.updateSingDeviceOrGroupOnOffState(true, false);
        }

    }

    @Override
    public boolean onLongClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes.ib_power_button) {
            viewModel.updateSingDeviceOrGroupOnOffState(false, true);
        } else if (viewId == IdRes.ib_shutdown_button) {
            viewModel.updateSingDeviceOrGroupOnOffState(true, true);
        }
        return true;    // consume the event
    }

    private void onPresetClick(BaseQuickAdapter baseItemAdapter, View view, int position) {
        // The flag is set before the update so that the emission it may cause does not overwrite
        // the ruler set just below.
        ignoreNextUpdate = true;
        intViewModel.updatePresetValue(viewModel, context, position);
        binding.rulerView.setCurrentValue(intViewModel.getPresetValue(position));
        refreshAdapters();
    }

    private void onIntensityChanged(int value) {
        ignoreNextUpdate = true;
        intViewModel.updateFunctionSeekBar(context, viewModel, value);
        refreshAdapters();
    }

    // =========================
    // ======== Logic ==========
    // =========================
    public final void initFunctionList() {
        // The adapter gets the function models both through its constructor and through
        // submitList.
        List<FunctionModel> functionModels = intViewModel.getIntPageModelValue().getFunctionModels();

        SimpleItemAnimator anim = (DefaultItemAnimator) binding.rvFunctions.getItemAnimator();
        if (anim != null) anim.setSupportsChangeAnimations(false);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        binding.rvFunctions.setLayoutManager(lm);
        functionAdapter = new app.ui.adapter.FunctionAdapter(functionModels);
        functionAdapter.submitList(functionModels);
        binding.rvFunctions.setAdapter(functionAdapter);
        functionAdapter.setListener(new app.ui.adapter.FunctionAdapter.FunctionListener() {
            @Override public void onTrackingStarted(SeekBar seekBar, int position) { }
            @Override public void onTrackingStopped(SeekBar seekBar) { }
            @Override public void onValueChanged(SeekBar seekBar, int position, int value, boolean fromUser) {
                if (!fromUser) return;
                // Only the slider of the first function drives the intensity; user moves on the
                // others are dropped here.
                if (position == 0) {
                    ignoreNextUpdate = true;
                    intViewModel.updateFunctionSeekBar(context, viewModel, value);
                    binding.rulerView.setCurrentValue(value);
                    refreshAdapters();
                }
            }
        });
    }

    public final void initPresetList() {
        // Presets come from the first function model, so the page model needs at least one
        // function. One grid column per preset puts them all in a single row; with zero presets
        // GridLayoutManager throws IllegalArgumentException.
        List<PresetValueModel> presetModels = intViewModel.getIntPageModelValue().getFunctionModels().get(0).getPresetValueModels();

        SimpleItemAnimator anim = (DefaultItemAnimator) binding.rvPresets.getItemAnimator();
        if (anim != null) anim.setSupportsChangeAnimations(false);
        GridLayoutManager lm = new GridLayoutManager(context, presetModels.size());
        binding.rvPresets.setLayoutManager(lm);
        presetAdapter = new app.ui.adapter.PresetValueAdapter();
        presetAdapter.submitList(presetModels);
        binding.rvPresets.setAdapter(presetAdapter);
        presetAdapter.setOnItemClickListener(this::onPresetClick);
    }

    public final void initIntensityBar() {
        // The intensity bar has just one option, so each list holds one bitmap.
        ArrayList<Bitmap> normal = new ArrayList<>(java.util.Collections.singletonList(
                BitmapFactory.decodeResource(getResources(), DrawableRes.btn_control_intensity_normal)
        ));
        ArrayList<Bitmap> selected = new ArrayList<>(java.util.Collections.singletonList(
                BitmapFactory.decodeResource(getResources(), DrawableRes.btn_control_intensity_selected)
        ));
        binding.intensityBar.setBitmaps(normal, selected);
        binding.rulerView.setOnScaleChangeListener(this::onIntensityChanged);
    }

    /**
     * Needs both adapters, so it must not run before initRvAdapter.
     */
    public final void refreshAdapters() {
        for (int i = 0; i < functionAdapter.getItemCount(); i++) {
            functionAdapter.notifyItemChanged(i);
        }
        for (int i = 0; i < presetAdapter.getItemCount(); i++) {
            presetAdapter.notifyItemChanged(i);
        }
    }
}
