/*
 * Runs the lighting-effect page: a horizontal effect list, a list of function rows, a grid of
 * preset values, a rate list and rate bar, an operation board with a scale seek bar, and power,
 * switch, colour and expand buttons. The page's state lives in the EffectPageModel held by
 * EffectFragmentViewModel. User actions call view-model update methods, and each page emission
 * from the view model reaches applyEffectPage, which redraws every list and control from it.
 * Light-configure and main-page emissions from MainViewModel feed the same view model. Several
 * boolean flags stop a control's own echo from being sent back as a new user change. initViewModel
 * must run before initView and initViewObservable, because both use the view models it sets.
 */
package app.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.seekbar.OnRangeChangedListener;

import com.valmelor.greenbean.base.BaseBindingFragment;
import com.valmelor.greenbean.manager.CenterLayoutManager;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.EffectModel;
import com.valmelor.greenbean.model.EffectPageModel;
import com.valmelor.greenbean.model.FunctionModel;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.IndicatingSeekBarModel;
import com.valmelor.greenbean.model.LightConfigureModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.PresetValueModel;
import com.valmelor.greenbean.model.base.BaseIndicatingModel;
import com.valmelor.greenbean.model.enumerate.EffectRandomType;
import com.valmelor.greenbean.model.enumerate.EffectType;
import com.valmelor.greenbean.model.enumerate.FunctionType;
import com.valmelor.greenbean.model.enumerate.LightConfigureModeType;
import com.valmelor.greenbean.model.enumerate.PoliceLightType;
import com.valmelor.greenbean.ui.dialog.EffectAllDialog;
import com.valmelor.greenbean.ui.dialog.EffectHsiDialog;
import com.valmelor.greenbean.ui.widget.seekbar.RangeSeekBar;
import com.valmelor.greenbean.viewmodel.DeviceFragmentViewModel;
import com.valmelor.greenbean.viewmodel.EffectFragmentViewModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import com.chad.library.adapter4.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import app.binding.FragmentEffectBinding;
import app.ui.DimenIds;
import app.ui.IdRes;
import app.ui.LayoutRes;
import app.ui.adapter.EffectListAdapter;
import app.ui.adapter.FunctionAdapter;
import app.ui.adapter.PresetValueAdapter;

/**
 * Handles clicks and long clicks for the page's buttons itself; the lists, radio groups and seek
 * bars get lambdas or anonymous listeners that forward to the private handlers below.
 */
public class EffectFragment extends BaseBindingFragment<FragmentEffectBinding> implements View.OnClickListener, View.OnLongClickListener {
   /**
    * Null when the fragment is built through the no-argument constructor; initView then falls back
    * to the copy stored in the arguments.
    */
   public final EffectPageModel effectPageModel;
   public MainViewModel mainViewModel;
   public DeviceFragmentViewModel deviceViewModel;
   public EffectFragmentViewModel effectViewModel;
   public FunctionAdapter functionAdapter;
   public EffectListAdapter cctAdapter;
   public PresetValueAdapter hsiPresetAdapter;
   public PresetValueAdapter rateAdapter;
   public GridLayoutManager gridLayoutManager;
   /**
    * True from onTrackingStarted to onTrackingStopped of a function-row seek bar. While it is
    * true, applyEffectPage leaves the function list as it is and onFunctionSeekBarChanged forwards
    * nothing.
    */
   public boolean seekBarDragging = false;
   /**
    * These three flags are each set by a user action (effect tap, preset tap, operation board
    * change) just before the view model is updated. onFunctionSeekBarChanged clears them and drops
    * the scale-bar callback that follows, so that callback isn't sent as a second change.
    */
   public boolean effectClicked = false;
   public boolean presetClicked = false;
   public boolean operationBoardChanged = false;
   /**
    * Also set by the power and shutdown buttons, so the main-page emission their on/off update
    * causes doesn't resync intensity into the effect page.
    */
   public boolean skipNextUpdate = false;
   /**
    * Set when the scale seek bar itself produced the change. The following applyEffectPage then
    * leaves the bar alone once instead of rewriting it, and resets the flag.
    */
   public boolean skipSeekBarUpdate = false;

   public EffectFragment(EffectPageModel effectPageModel) {
      this.effectPageModel = effectPageModel;
   }

   /**
    * For the fragment manager when it recreates the page; the model is read back from the
    * arguments.
    */
   public EffectFragment() {
      this(null);
   }

   /**
    * Puts the model both in the field and in the arguments, so initView finds it whether this
    * instance survives or is recreated through the no-argument constructor.
    */
   public static EffectFragment newInstance(EffectPageModel effectPageModel) {
      EffectFragment fragment = new EffectFragment(effectPageModel);
      Bundle args = new Bundle();
      // The model is also stored in the arguments under "effectPageModel", from which a recreated
      // page reads it, while the field is set by the constructor.
      args.putSerializable("effectPageModel", effectPageModel);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public int getLayoutId() {
      return LayoutRes.fragment_effect;
   }

   @Override
   public void initViewObservable() {
      // All four observers are tied to the view lifecycle, so they stop when the view is destroyed
      // and are attached again with a new view.
      mainViewModel.getMainPageModel().observe(getViewLifecycleOwner(), value -> onMainPageChanged(value));
      mainViewModel.getLightConfigureModel().observe(getViewLifecycleOwner(), value -> onLightConfigureChanged(value));
      effectViewModel.getEffectPageModel().observe(getViewLifecycleOwner(), value -> applyEffectPage(value));
      deviceViewModel.getEffectSwitchPagePosition().observe(getViewLifecycleOwner(), value -> onEffectSwitchPositionChanged(value));
   }

   private void onMainPageChanged(MainPageModel mainPageModel) {
      // Consumes the one-shot skip: only the first emission after the flag is set is dropped, and
      // every later one is handled.
      if (skipNextUpdate) {
         skipNextUpdate = false;
         return;
      }
      DeviceModel deviceModel = mainPageModel.getCurrentDevice();
      GroupModel groupModel = mainPageModel.getCurrentGroup();
      // When isDeviceOrGroupValue is true the current device's intensity is used, otherwise the
      // group's. For example, a group at 40 gives progress 40 for syncUpdateIntensity.
      int progress = mainViewModel.isDeviceOrGroupValue()
         ? deviceModel.getIntensity()
         : groupModel.getIntensity();
      effectViewModel.syncUpdateIntensity(context, progress);
   }

   private void onLightConfigureChanged(LightConfigureModel lightConfigureModel) {
      // Only the CCT-effect and HSI-effect modes are handled; any other configure mode is ignored.
      // Setting the switch position to 0 or 1 also reaches onEffectSwitchPositionChanged through
      // its observer, which switches the view model to CCT or HSI.
      if (lightConfigureModel.getConfigureMode() == LightConfigureModeType.LightConfigureModeCCTEffect.getValue()) {
         deviceViewModel.setEffectSwitchPagePosition(0);
         effectViewModel.updateCctLightConfigure(
            mainViewModel,
            context,
            lightConfigureModel.getEffectType(),
            lightConfigureModel.getCct(),
            lightConfigureModel.isRandomCCT(),
            lightConfigureModel.getDim(),
            lightConfigureModel.isRandomDIM(),
            lightConfigureModel.getRate(),
            lightConfigureModel.isRandomRate(),
            lightConfigureModel.getGr(),
            lightConfigureModel.getSubmode()
         );
         // The rows are rebound here because the view model's models may have changed in place;
         // this notifies every function and HSI preset row whether or not its values changed.
         refreshAdapters();
      } else if (lightConfigureModel.getConfigureMode() == LightConfigureModeType.LightConfigureModeHSIEffect.getValue()) {
         deviceViewModel.setEffectSwitchPagePosition(1);
         effectViewModel.updateHsiLightConfigure(
            mainViewModel,
            context,
            lightConfigureModel.getEffectType(),
            lightConfigureModel.getHue(),
            lightConfigureModel.isRandomHUE(),
            lightConfigureModel.getSaturation(),
            lightConfigureModel.isRandomSaturation(),
            lightConfigureModel.getDim(),
            lightConfigureModel.isRandomDIM(),
            lightConfigureModel.getRate(),
            lightConfigureModel.isRandomRate(),
            lightConfigureModel.getSubmode()
         );
         refreshAdapters();
      }
   }

   private void applyEffectPage(EffectPageModel effectPageModel) {
      // Set before anything else so the next main-page emission is dropped by onMainPageChanged
      // instead of resyncing intensity while this page is being applied. That emission comes in
      // the same pass (a page update's own); cleared after it, so later changes are synced.
      skipNextUpdate = true;
      new Handler(Looper.getMainLooper()).post(() -> skipNextUpdate = false);
      // HSI mode reads the HSI effect list and otherwise the CCT one; everything below works on
      // whichever list is picked.
      List<EffectModel> effectModels = effectPageModel.isHsiMode()
         ? effectPageModel.getHsiEffectModels()
         : effectPageModel.getCctEffectModels();
      // For each Beacon effect, its Beacon function decides which police-light button is checked.
      // A check that changes the selection also fires onPoliceLightChecked, which sends that type
      // back to the view model.
      for (int i = 0; i < effectModels.size(); i++) {
         EffectModel effectModel = effectModels.get(i);
         if (effectModel.getEffectType() == EffectType.Beacon) {
            List<FunctionModel> functionModels = effectModel.getFunctionModels();
            for (int j = 0; j < functionModels.size(); j++) {
               FunctionModel functionModel = functionModels.get(j);
               if (functionModel.getFunctionType() == FunctionType.Beacon) {
                  binding.rgPoliceLight.check(effectViewModel.getPoliceLightCheckedId(functionModel));
               }
            }
         }
      }
      // getSelectEffectIndex and the selected effect's getSelectFunctionIndex must both be valid
      // indexes into their lists, or get throws.
      EffectModel effectModel = effectModels.get(effectPageModel.getSelectEffectIndex());
      List<FunctionModel> functionModels = effectModel.getFunctionModels();
      List<Bitmap> functionNormalImageBitmaps = new ArrayList<>();
      List<Bitmap> functionSelectImageBitmaps = new ArrayList<>();
      // Only unlocked functions get normal and selected bitmaps, so the operation board shows
      // fewer options than there are functions whenever some are locked.
      for (int i = 0; i < functionModels.size(); i++) {
         FunctionModel functionModel = functionModels.get(i);
         if (!functionModel.isLock()) {
            functionNormalImageBitmaps.add(BitmapFactory.decodeResource(getResources(), functionModel.getNormalImage()));
            functionSelectImageBitmaps.add(BitmapFactory.decodeResource(getResources(), functionModel.getSelectedImage()));
         }
      }
      int selectFunctionIndex = effectModel.getSelectFunctionIndex();
      // The selected index counts every function, locked ones included. The board's option is
      // therefore obtained from the view model's mapping on the next lines rather than used as is.
      FunctionModel selectFunctionModel = functionModels.get(selectFunctionIndex);
      IndicatingSeekBarModel indicatingSeekBarModel = selectFunctionModel.getSeekBarModel();
      BaseIndicatingModel baseIndicatingModel = selectFunctionModel.getColorModel();
      binding.operationBoard.setBitmaps(functionNormalImageBitmaps, functionSelectImageBitmaps);
      binding.operationBoard.setOption(effectViewModel.getFunctionPositionFromOperationBoardPosition(selectFunctionIndex));
      if (indicatingSeekBarModel != null) {
         // The rate bar is updated only when Rate is the selected function. Every other function
         // with a seek-bar model drives the scale seek bar, whose end value is the model's max.
         if (selectFunctionModel.getFunctionType() == FunctionType.Rate) {
            binding.rateSeekBar.setProgress(indicatingSeekBarModel.getProgress());
         }
         // When skipSeekBarUpdate is set, this pass leaves the scale bar where the user put it and
         // clears the flag, so only one update is skipped.
         if (!skipSeekBarUpdate && selectFunctionModel.getFunctionType() != FunctionType.Rate) {
            binding.scaleSeekBar.setScaleEndValue(indicatingSeekBarModel.getMax());
            binding.scaleSeekBar.setCurrentValue(indicatingSeekBarModel.getProgress());
         } else skipSeekBarUpdate = false;
      }
      if (baseIndicatingModel != null)
         binding.tvColorTitle.setText(baseIndicatingModel.getTitle());
      // Each adapter gets a fresh list copy rather than the model's own list object.
      cctAdapter.submitList(new ArrayList<>(effectModels));
      // Skipped while a function-row bar is dragged. onValueChanged then refreshes the dragged row
      // itself, and the next emission after dragging ends brings the whole list up to date.
      if (!seekBarDragging)
         functionAdapter.submitList(new ArrayList<>(functionModels));
      List<PresetValueModel> presetValueModels = selectFunctionModel.getPresetValueModels();
      if (presetValueModels != null) {
         if (selectFunctionModel.getFunctionType() == FunctionType.Rate)
            rateAdapter.submitList(new ArrayList<>(presetValueModels));
         else {
            // The preset grid has one column per preset, so every preset sits in a single row. For
            // example, five presets give five columns; the span count is changed only when the
            // count differs.
            if (presetValueModels.size() != gridLayoutManager.getSpanCount())
               gridLayoutManager.setSpanCount(presetValueModels.size());
            hsiPresetAdapter.submitList(new ArrayList<>(presetValueModels));
         }
      }
   }

   private void onEffectSwitchPositionChanged(Integer position) {
      effectViewModel.switchMode(position == 1);
   }

   @Override
   public void initViewModel() {
      mainViewModel = getActivityScopeViewModel(MainViewModel.class);
      deviceViewModel = getRequireParentFragmentScopeViewModel(DeviceFragmentViewModel.class);
      effectViewModel = getActivityScopeViewModel(EffectFragmentViewModel.class);
   }

   @Override
   public void initView() {
      binding.setLifecycleOwner(this);
      binding.setMainViewModel(mainViewModel);
      binding.setEffectViewModel(effectViewModel);

      // The field is null after recreation through the no-argument constructor, so the model comes
      // from the "effectPageModel" argument written by newInstance.
      effectViewModel.setEffectPageModel(effectPageModel != null ? effectPageModel : (EffectPageModel) requireArguments().getSerializable("effectPageModel"));

      initRvAdapter();
      bindOperationBoardListeners();
   }

   public final void initRvAdapter() {
      // Initial lists come from the first CCT effect and its first function. Both lists must be
      // non-empty, and that function needs presets, because setupPresetList sizes its grid from
      // them.
      List<EffectModel> effectModels = effectViewModel.getEffectPageModelValue().getCctEffectModels();
      List<FunctionModel> functionModels = effectModels.get(0).getFunctionModels();
      List<PresetValueModel> presetValueModels = functionModels.get(0).getPresetValueModels();
      setupCctList(effectModels);
      setupFunctionList(functionModels);
      setupPresetList(presetValueModels);
      setupRateList();
   }

   public final void setupCctList(List<EffectModel> effectModels) {
      // Change animations are turned off on each list so notifyItemChanged rebinds rows without a
      // cross-fade; the same is done for every list below.
      SimpleItemAnimator cctItemAnimator = (DefaultItemAnimator) binding.rvEffect.getItemAnimator();
      if (cctItemAnimator != null)
         cctItemAnimator.setSupportsChangeAnimations(false);
      CenterLayoutManager cctLayoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
      binding.rvEffect.setLayoutManager(cctLayoutManager);
      cctAdapter = new EffectListAdapter();
      cctAdapter.submitList(effectModels);
      // The spacing dimension is converted to pixels and truncated to int. SpaceItemDecoration
      // puts it to the right of every item except the last.
      binding.rvEffect.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(DimenIds.dp_22)));
      binding.rvEffect.setAdapter(cctAdapter);
      cctAdapter.setOnItemClickListener((adapter, view, position) -> onEffectClick(adapter, view, position));
   }

   public final void setupFunctionList(List<FunctionModel> functionModels) {
      SimpleItemAnimator functionItemAnimator = (DefaultItemAnimator) binding.rvFunction.getItemAnimator();
      if (functionItemAnimator != null)
         functionItemAnimator.setSupportsChangeAnimations(false);
      LinearLayoutManager functionLayoutManager = new LinearLayoutManager(context);
      binding.rvFunction.setLayoutManager(functionLayoutManager);
      functionAdapter = new FunctionAdapter(functionModels);
      binding.rvFunction.setAdapter(functionAdapter);
      // Only taps on a row's btn_color child go to onHsiFunctionClick; the rest of the row has no
      // click handler here.
      functionAdapter.addOnItemChildClickListener(IdRes.btn_color, (adapter, view, position) -> onHsiFunctionClick(adapter, view, position));
      functionAdapter.setListener(new FunctionAdapter.FunctionListener() {
         @Override
         public void onValueChanged(SeekBar seekBar, int position, int progress, boolean fromUser) {
            // Only user moves are forwarded; programmatic progress changes from rebinding are
            // ignored. The changed row is then rebound so it shows the new value at once.
            if (fromUser) {
               effectViewModel.updateFunctionSeekBar(mainViewModel, context, progress);
               functionAdapter.notifyItemChanged(position);
            }
         }

         @Override
         public void onTrackingStarted(SeekBar seekBar, int position) {
            // The touched row becomes the selected function of the current effect. Every row with
            // a seek-bar model gets its select flag set only when its index equals the touched
            // position, and is rebound.
            seekBarDragging = true;
            EffectPageModel effectPageModel = effectViewModel.getEffectPageModelValue();
            List<EffectModel> effectModels = effectPageModel.isHsiMode()
               ? effectPageModel.getHsiEffectModels()
               : effectPageModel.getCctEffectModels();
            EffectModel effectModel = effectModels.get(effectPageModel.getSelectEffectIndex());
            effectModel.setSelectFunctionIndex(position);
            List<FunctionModel> functionModels = effectModel.getFunctionModels();
            for (int i = 0; i < functionModels.size(); i++) {
               FunctionModel functionModel = functionModels.get(i);
               BaseIndicatingModel indicatingModel = functionModel.getSeekBarModel();
               if (indicatingModel != null) {
                  indicatingModel.setSelect(position == i);
                  functionAdapter.notifyItemChanged(i);
               }
            }
            // Hands the edited page back to the view model. Because seekBarDragging is already
            // true, a resulting applyEffectPage leaves the function list alone during the drag.
            effectViewModel.setEffectPageModel(effectPageModel);
         }

         @Override
         public void onTrackingStopped(SeekBar seekBar) {
            seekBarDragging = false;
         }
      });
   }

   public final void setupPresetList(List<PresetValueModel> presetValueModels) {
      SimpleItemAnimator presetItemAnimator = (DefaultItemAnimator) binding.rvPresetValue.getItemAnimator();
      if (presetItemAnimator != null)
         presetItemAnimator.setSupportsChangeAnimations(false);
      // The column count equals the number of presets; GridLayoutManager rejects a span count
      // below 1, so an empty preset list can't be used here.
      this.gridLayoutManager = new GridLayoutManager(context, presetValueModels.size());
      binding.rvPresetValue.setLayoutManager(gridLayoutManager);
      hsiPresetAdapter = new PresetValueAdapter();
      hsiPresetAdapter.submitList(presetValueModels);
      binding.rvPresetValue.setAdapter(hsiPresetAdapter);
      hsiPresetAdapter.setOnItemClickListener((adapter, view, position) -> onPresetClick(adapter, view, position));
   }

   public final void setupRateList() {
      SimpleItemAnimator rateItemAnimator = (DefaultItemAnimator) binding.rvRate.getItemAnimator();
      if (rateItemAnimator != null)
         rateItemAnimator.setSupportsChangeAnimations(false);
      // The rate list starts with one column and no items; applyEffectPage fills it when Rate is
      // the selected function.
      GridLayoutManager rateLayoutManager = new GridLayoutManager(context, 1);
      binding.rvRate.setLayoutManager(rateLayoutManager);
      rateAdapter = new PresetValueAdapter();
      binding.rvRate.setAdapter(rateAdapter);
      rateAdapter.setOnItemClickListener((adapter, view, position) -> onRatePresetClick(adapter, view, position));
   }

   private void onEffectClick(BaseQuickAdapter adapter, View view, int position) {
      effectClicked = true;
      effectViewModel.updateEffect(mainViewModel, position);
      // The effect-mode switch is hidden only when the item at position 4 is tapped and shown for
      // any other position.
      mainViewModel.setShowEffectModeSwitch(position != 4);
   }

   private void onHsiFunctionClick(BaseQuickAdapter adapter, View view, int position) {
      FunctionModel functionModel = (FunctionModel) adapter.getItem(position);
      effectViewModel.setFunctionModel(functionModel);
      // The tapped row's function is set on the view model before the HSI dialog is shown from the
      // child fragment manager.
      EffectHsiDialog.newInstance().show(getChildFragmentManager(), EffectHsiDialog.TAG);
   }

   private void onPresetClick(BaseQuickAdapter adapter, View view, int position) {
      presetClicked = true;
      // The preset tap and the rate tap both call updatePresetValue with the tapped position; only
      // the adapter that is rebound differs.
      effectViewModel.updatePresetValue(mainViewModel, context, position);
      hsiPresetAdapter.notifyItemChanged(position);
   }

   private void onRatePresetClick(BaseQuickAdapter adapter, View view, int position) {
      presetClicked = true;
      effectViewModel.updatePresetValue(mainViewModel, context, position);
      rateAdapter.notifyItemChanged(position);
   }

   @Override
   public void initData() {
      binding.btnEffectSwitch.setOnClickListener(this);
      binding.ibPowerButton.setOnClickListener(this);
      binding.ibShutdownButton.setOnClickListener(this);
      binding.ibPowerButton.setOnLongClickListener(this);
      binding.ibShutdownButton.setOnLongClickListener(this);
      binding.btnColor.setOnClickListener(this);
      binding.ibEffectExpand.setOnClickListener(this);
      binding.contentLayout.setOnTouchListener((view, event) -> onTouchIntercept(view, event));
      binding.rateSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
         @Override
         public void onRangeChanged(RangeSeekBar sbView, float leftValue, float rightValue, boolean isFromUser) {
            // The left thumb value is rounded to the nearest integer, so 3.6 is sent as 4 and 3.4
            // as 3. Changes not flagged as from the user aren't forwarded.
            if (isFromUser)
               effectViewModel.updateRate(mainViewModel, context, Math.round(leftValue));
         }

         @Override
         public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
         }

         @Override
         public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
         }
      });
      binding.rgPoliceLight.setOnCheckedChangeListener((group, checkedId) -> onPoliceLightChecked(group, checkedId));
      binding.rgColorRandom.setOnCheckedChangeListener((group, checkedId) -> onHsiColorRandomChecked(group, checkedId));
   }

   /**
    * Returns true for every action, so the content layout consumes the whole gesture. Actions
    * other than down and up leave the parent's intercept setting as it is.
    */
   public static boolean onTouchIntercept(View view, MotionEvent event) {
      // 按下时禁止父布局拦截触摸事件，抬起时恢复
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            view.getParent().requestDisallowInterceptTouchEvent(true);
            break;
         case MotionEvent.ACTION_UP:
            view.getParent().requestDisallowInterceptTouchEvent(false);
            break;
      }
      return true;
   }

   private void onPoliceLightChecked(RadioGroup group, int checkedId) {
      PoliceLightType policeLightType = null;
      // Maps the four police-light buttons to their types. Any other id, such as the -1 RadioGroup
      // reports when cleared, leaves the type null, and nothing is sent.
      if (checkedId == IdRes.rb_control_red_white)
         policeLightType = PoliceLightType.RedWhite;
      else if (checkedId == IdRes.rb_control_blue_white)
         policeLightType = PoliceLightType.BlueWhite;
      else if (checkedId == IdRes.rb_control_red_blue)
         policeLightType = PoliceLightType.RedBlue;
      else if (checkedId == IdRes.rb_control_red_blue_white)
         policeLightType = PoliceLightType.RedBlueWhite;
      if (policeLightType != null)
         effectViewModel.updatePoliceLight(mainViewModel, policeLightType);
   }

   private void onHsiColorRandomChecked(RadioGroup group, int checkedId) {
      EffectRandomType effectRandomType = null;
      // rb_color_title means random colour is off and rb_color_random means on; other ids send
      // nothing.
      if (checkedId == IdRes.rb_color_title)
         effectRandomType = EffectRandomType.EffectRandomTypeUnselected;
      else if (checkedId == IdRes.rb_color_random)
         effectRandomType = EffectRandomType.EffectRandomTypeSelected;
      if (effectRandomType != null)
         effectViewModel.updateHsiColorRandom(mainViewModel, effectRandomType);
   }

   public final void bindOperationBoardListeners() {
      binding.operationBoard.setOnOptionChangeListener(option -> onOperationBoardOptionChanged(option));
      binding.scaleSeekBar.setOnScaleChangeListener(progress -> onFunctionSeekBarChanged(progress));
   }

   private void onOperationBoardOptionChanged(int option) {
      operationBoardChanged = true;
      effectViewModel.updateOperationBoardView(option);
   }

   private void onFunctionSeekBarChanged(int progress) {
      // Any pending flag turns this callback into an echo of a change already sent. The three
      // one-shot flags are cleared, while seekBarDragging is left for onTrackingStopped to reset.
      // For example, after an effect tap the next scale change is dropped, and the one after it is
      // forwarded.
      if (seekBarDragging || effectClicked || presetClicked || operationBoardChanged) {
         effectClicked = false;
         presetClicked = false;
         operationBoardChanged = false;
      } else {
         // Marks the change as coming from the bar, so the applyEffectPage it triggers doesn't
         // write the value back into the bar.
         skipSeekBarUpdate = true;
         effectViewModel.updateFunctionSeekBar(mainViewModel, context, progress);
      }
   }

   public final void refreshAdapters() {
      // Rebinds every row of the function list and the HSI preset list; the rate list is not
      // refreshed here.
      for (int i = 0; i < functionAdapter.getItemCount(); i++)
         functionAdapter.notifyItemChanged(i);
      for (int i = 0; i < hsiPresetAdapter.getItemCount(); i++)
         hsiPresetAdapter.notifyItemChanged(i);
   }

   @Override
   public void onClick(View view) {
      final int id = view.getId();
      // Power sends (false, false) and shutdown (true, false); the long-click handler sends the
      // same first argument with true as the second.
      if (id == IdRes.btn_effect_switch)
         effectViewModel.updateEffectSwitch(mainViewModel, deviceViewModel);
      else if (id == IdRes.ib_power_button) {
         // Set before the update so the main-page emission it causes is dropped by
         // onMainPageChanged.
         skipNextUpdate = true;
         mainViewModel.updateSingDeviceOrGroupOnOffState(false, false);
      } else if (id == IdRes.ib_shutdown_button) {
         skipNextUpdate = true;
         mainViewModel.updateSingDeviceOrGroupOnOffState(true, false);
      } else if (id == IdRes.btn_color) {
         effectViewModel.selectHsiFunction();
         EffectHsiDialog.newInstance().show(getChildFragmentManager(), EffectHsiDialog.TAG);
      } else if (id == IdRes.ib_effect_expand)
         EffectAllDialog.newInstance().show(getChildFragmentManager(), EffectAllDialog.TAG);
   }

   @Override
   public boolean onLongClick(View view) {
      final int id = view.getId();
      if (id == IdRes.ib_power_button) {
         skipNextUpdate = true;
         mainViewModel.updateSingDeviceOrGroupOnOffState(false, true);
      } else if (id == IdRes.ib_shutdown_button) {
         skipNextUpdate = true;
         mainViewModel.updateSingDeviceOrGroupOnOffState(true, true);
      }
      return true;
   }

   /**
    * Adds a fixed gap only on the right of each item. The left, top and bottom offsets are left as
    * given.
    */
   public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
      public final int spacing;

      public SpaceItemDecoration(int spacing) {
         this.spacing = spacing;
      }

      @Override
      public void getItemOffsets(Rect outRect, View view,
         RecyclerView parent, RecyclerView.State state) {
         if (parent.getAdapter() == null)
            return;
         final int itemPosition = parent.getChildAdapterPosition(view);
         // The last item gets no right gap and every other item gets the spacing. For example,
         // with three items, items 0 and 1 get the gap and item 2 gets 0.
         if (itemPosition == parent.getAdapter().getItemCount() - 1)
            outRect.right = 0;
         else outRect.right = spacing;
      }
   }
}
