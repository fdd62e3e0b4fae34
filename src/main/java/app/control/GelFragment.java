/*
 * Android page for a control screen: a vertical function list, a one-row preset grid, power and
 * shutdown buttons, a gel picker, an option switch and a scale view. User actions go into
 * GelFragmentViewModel and the activity-scoped MainViewModel, and their LiveData comes back
 * through the observers to redraw the lists and the scale. The two skip flags are shared by the
 * input handlers and the observers, so the page's own changes are not written back as incoming
 * values. initViewModel must run before initView, because initView binds both view models.
 * initView must also run before any observer fires, because refreshGel needs both adapters.
 */
package app.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.adapter.FunctionAdapter;
import app.ui.adapter.PresetValueAdapter;

import com.valmelor.greenbean.base.BaseBindingFragment;
import com.valmelor.greenbean.model.FunctionModel;
import com.valmelor.greenbean.model.GelPageModel;
import com.valmelor.greenbean.model.IndicatingSeekBarModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.PresetValueModel;
import com.valmelor.greenbean.ui.widget.GelView;
import com.valmelor.greenbean.viewmodel.GelFragmentViewModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import app.binding.GelFragmentBinding;

import com.chad.library.adapter4.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.DrawableRes;
import app.ui.IdRes;
import app.ui.LayoutRes;

public class GelFragment extends BaseBindingFragment<GelFragmentBinding> implements View.OnClickListener, View.OnLongClickListener {

    public final GelPageModel gelPageModel;

    public FunctionAdapter functionAdapter;
    public PresetValueAdapter presetAdapter;

    public MainViewModel mainViewModel;

    public GelFragmentViewModel gelViewModel;

    /**
     * skipSync is set by each user action that pushes a change. The next main-page emission then
     * only redraws the rows and clears the flag. It stays set until some emission arrives,
     * whatever its source. skipSeekBarSync does the same for updateSeekBar after a scale drag.
     */
    public boolean skipSync = false, skipSeekBarSync = false;

    public GelFragment(GelPageModel gelPageModel) {
        this.gelPageModel = gelPageModel;
    }

    /**
     * For the fragment manager when it recreates the page; the model is read back from the
     * arguments.
     */
    public GelFragment() {
        this(null);
    }

    public static GelFragment newInstance(GelPageModel gelPageModel) {
        GelFragment fragment = new GelFragment(gelPageModel);
        Bundle args = new Bundle();
        // The model is kept in the field and also stored under the "gelPageModel" argument key,
        // from which a recreated page reads it.
        args.putSerializable("gelPageModel", gelPageModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_gel;
    }

    @Override
    public void initViewObservable() {
        // Each main-page emission redraws every row and, unless skipSync is set, pushes the
        // current device or group intensity into the page model.
        mainViewModel.getMainPageModel().observe(getViewLifecycleOwner(), mainPageModel -> {
            syncIntensity(mainPageModel);
        });
        gelViewModel.getGelPageModel().observe(getViewLifecycleOwner(), this::updateSeekBar);
        mainViewModel.isShowBottomConsole().observe(getViewLifecycleOwner(), this::updateBottomConsole);
    }

    public final void initRvAdapter() {
        initFunctionList();
        initPresetList();
    }

    @Override
    public void initView() {
        binding.setLifecycleOwner(this);
        binding.setMainViewModel(mainViewModel);
        binding.setGelViewModel(gelViewModel);
        // With the no-arg constructor the field is null, so the model is read back from the
        // "gelPageModel" argument. requireArguments throws if no argument bundle was set.
        gelViewModel.setGelPageModel(gelPageModel != null ? gelPageModel : (GelPageModel) requireArguments().getSerializable("gelPageModel"));
        // Both lists read from gelViewModel's model, so the model must be set before this call.
        initRvAdapter();
        initGelView();
    }

    @Override
    public void initViewModel() {
        mainViewModel = getActivityScopeViewModel(MainViewModel.class);
        gelViewModel = getFragmentScopeViewModel(GelFragmentViewModel.class);
    }

    @Override
    public void initData() {
        binding.ibPowerButton.setOnClickListener(this);
        binding.ibShutdownButton.setOnClickListener(this);

        binding.ibPowerButton.setOnLongClickListener(this);
        binding.ibShutdownButton.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The power button sends false and the shutdown button sends true as the first flag. A
        // plain click always sends false as the second flag.
        if (v.getId() == IdRes.ib_power_button) {
            skipSync = true;
            mainViewModel.updateSingDeviceOrGroupOnOffState(false, false);
        } else if (v.getId() == IdRes.ib_shutdown_button) {
            skipSync = true;
            mainViewModel.updateSingDeviceOrGroupOnOffState(true, false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press sends true as the second flag. Returning true consumes the press, so
        // onClick does not also fire.
        if (v.getId() == IdRes.ib_power_button) {
            skipSync = true;
            mainViewModel.updateSingDeviceOrGroupOnOffState(false, true);
        } else if (v.getId() == IdRes.ib_shutdown_button) {
            skipSync = true;
            mainViewModel.updateSingDeviceOrGroupOnOffState(true, true);
        }
        return true;
    }

    public final void initFunctionList() {
        GelPageModel gelPageModel = gelViewModel.getGelPageModelValue();
        List<FunctionModel> functionModelList = gelPageModel.getFunctionModels();
        // This cast assumes the list keeps a DefaultItemAnimator. Turning off change animations
        // lets refreshGel's per-row notifications redraw rows without a cross-fade.
        DefaultItemAnimator animator = (DefaultItemAnimator) binding.rvFunction.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        binding.rvFunction.setLayoutManager(linearLayoutManager);
        functionAdapter = new FunctionAdapter(functionModelList);
        functionAdapter.addOnItemChildClickListener(IdRes.btn_color, (adapter, view, position) -> onColorClick(adapter, view, position));
        functionAdapter.setListener(new FunctionAdapter.FunctionListener() {
            @Override
            public void onValueChanged(SeekBar seekBar, int position, int value, boolean fromUser) {
                // Only the row at position 1 forwards its value, and only when the user moved it.
                // Progress set while rebinding arrives with fromUser false and is ignored.
                if (fromUser && position == 1) {
                    skipSync = true;
                    gelViewModel.updateFunctionSeekBar(context, mainViewModel, value);
                }
            }

            @Override
            public void onTrackingStarted(SeekBar seekBar, int position) {
            }

            @Override
            public void onTrackingStopped(SeekBar seekBar) {
            }
        });
        binding.rvFunction.setAdapter(functionAdapter);
    }

    private void onPresetClick(BaseQuickAdapter adapter, View view, int position) {
        skipSync = true;
        gelViewModel.updatePresetValue(mainViewModel, context, position);
    }

    public final void initPresetList() {
        // The presets come from function index 1, the same row whose seek bar is live, so at least
        // two function models are required. The span count equals the preset count, so all presets
        // sit in one row. An empty list gives a span of 0, which GridLayoutManager rejects.
        List<PresetValueModel> presetValueModelList = gelViewModel.getGelPageModelValue().getFunctionModels().get(1).getPresetValueModels();
        DefaultItemAnimator animator = (DefaultItemAnimator) binding.rvPreset.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, presetValueModelList.size());
        binding.rvPreset.setLayoutManager(gridLayoutManager);
        presetAdapter = new PresetValueAdapter();
        presetAdapter.submitList(presetValueModelList);
        binding.rvPreset.setAdapter(presetAdapter);
        presetAdapter.setOnItemClickListener((adapter, view, position) -> onPresetClick(adapter, view, position));
    }

    /**
     * Rows are redrawn before the skip check, so even a skipped echo updates the lists. Example: a
     * preset tap sets skipSync, the view model emits, and this method refreshes, clears the flag
     * and does not call syncUpdateIntensity. The next emission is synced again.
     */
    private void syncIntensity(MainPageModel mainPageModel) {
        refreshGel();
        if (skipSync) {
            skipSync = false;
            return;
        }
        // When isDeviceOrGroupValue is true the current device's intensity is used; otherwise the
        // current group's.
        int intensity = mainViewModel.isDeviceOrGroupValue() ? mainPageModel.getCurrentDevice().getIntensity() : mainPageModel.getCurrentGroup().getIntensity();
        gelViewModel.syncUpdateIntensity(context, intensity);
    }

    /**
     * Every row of both adapters is notified one by one. Both adapters must exist, or this throws
     * a NullPointerException.
     */
    public final void refreshGel() {
        for (int i = 0; i < functionAdapter.getItemCount(); i++) {
            functionAdapter.notifyItemChanged(i);
        }
        for (int i = 0; i < presetAdapter.getItemCount(); i++) {
            presetAdapter.notifyItemChanged(i);
        }
    }

    /**
     * The color button on any row just shows the gel picker; the position is not used.
     */
    private void onColorClick(BaseQuickAdapter adapter, View view, int position) {
        binding.gelView.setVisibility(View.VISIBLE);
    }

    /**
     * gel内容初始化
     */
    public final void initGelView() {
        // Each list holds two copies of one drawable: the normal images here and the selected
        // images below.
        List<Bitmap> imgList = new ArrayList<>(Arrays.asList(
                BitmapFactory.decodeResource(getResources(), DrawableRes.btn_control_gel),
                BitmapFactory.decodeResource(getResources(), DrawableRes.btn_control_gel)
        ));
        List<Bitmap> selectedList = new ArrayList<>(Arrays.asList(
                BitmapFactory.decodeResource(getResources(), DrawableRes.btn_control_intensity_selected),
                BitmapFactory.decodeResource(getResources(), DrawableRes.btn_control_intensity_selected)
        ));
        binding.optionSwitchView.setSwitchOption(false);
        binding.optionSwitchView.setBitmaps(imgList, selectedList);
        binding.optionSwitchView.setOnOptionChangeListener(this::onOptionChange);
        // 屏蔽滑动事件向父布局传递
        binding.touchView.setOnTouchListener(this::onGelViewTouch);
        binding.gelView.setOnGelClickListener(new GelView.OnGelClickListener() {
            @Override
            public void onGelSelected(String name, int color, int cct) {
                // After a gel is chosen the rows are redrawn at once, without waiting for the
                // observer.
                gelViewModel.updateGel(mainViewModel, name, color, cct);
                refreshGel();
            }

            @Override
            public void onGelVisibilityChanged(boolean visible) {
                mainViewModel.setShowGel(visible);
            }
        });
        binding.scaleView.setOnScaleChangeListener(this::onScaleChange);
    }

    private void onOptionChange(int index) {
        // Only option 0 opens the gel picker; other indices do nothing here.
        if (index == 0) {
            binding.gelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On touch down the parent is told not to intercept, so a scrolling parent cannot take the
     * gesture. On touch up the picker is hidden and interception is allowed again. Returning true
     * consumes every event.
     */
    private boolean onGelViewTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                binding.gelView.setVisibility(View.GONE);
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    /**
     * Both flags are set, so neither the main-page echo nor the seek bar echo overwrites the value
     * the scale view just sent.
     */
    private void onScaleChange(int scale) {
        skipSync = true;
        skipSeekBarSync = true;
        gelViewModel.updateFunctionSeekBar(context, mainViewModel, scale);
    }

    private void updateSeekBar(GelPageModel gelPageModel) {
        // The selected function index must be valid. The model is read before the skip check, so a
        // bad index throws even when the update is skipped.
        IndicatingSeekBarModel model = gelPageModel.getFunctionModels().get(gelPageModel.getSelectFunctionIndex()).getSeekBarModel();
        if (skipSeekBarSync) {
            skipSeekBarSync = false;
            return;
        }
        // The scale view mirrors the selected function's seek bar maximum and progress.
        binding.scaleView.setScaleEndValue(model.getMax());
        binding.scaleView.setCurrentValue(model.getProgress());
    }

    private void updateBottomConsole(Boolean value) {
        // Only true hides the gel picker; false leaves it as it is. A null value throws when
        // unboxed.
        if (value) {
            binding.gelView.setVisibility(View.GONE);
        }
    }
}
