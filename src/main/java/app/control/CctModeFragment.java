/*
 * Drives the CCT lighting page. It turns camera frames, seek bars, option and preset picks and
 * power buttons into calls on the three view models, and redraws its lists from the page model
 * they publish. Camera work follows one path: initCamera fills cameraProvider asynchronously,
 * bindPreview attaches a preview and a frame analyzer on a fresh single-thread executor, and
 * analyzeFrame posts each sampled temperature to uiHandler. The stop paths in onClick,
 * onCameraSwitchPageChanged and onPause clear previewing, shut the executor and unbind. User
 * actions set skipNextUpdate so the next main-page intensity echo is ignored once, while
 * skipScaleUpdate and seekTracking keep the scale bar and function list from being reset
 * mid-gesture.
 */
package app.control;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Size;
import android.view.View;
import android.widget.SeekBar;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.common.util.concurrent.ListenableFuture;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.valmelor.greenbean.base.BaseBindingFragment;
import com.valmelor.greenbean.model.CctModePageModel;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.FunctionModel;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.IndicatingSeekBarModel;
import com.valmelor.greenbean.model.LightConfigureModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.PresetValueModel;
import com.valmelor.greenbean.model.enumerate.LightConfigureModeType;
import com.valmelor.greenbean.utils.BitmapUtil;
import com.valmelor.greenbean.utils.ColorUtil;
import com.valmelor.greenbean.viewmodel.CctModeFragmentViewModel;
import com.valmelor.greenbean.viewmodel.DeviceFragmentViewModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.IdRes;
import app.ui.LayoutRes;
import app.ui.StringRes;

import app.binding.FragmentCctModeBinding;

import app.ui.adapter.FunctionAdapter;
import app.ui.adapter.PresetValueAdapter;

import com.chad.library.adapter4.BaseQuickAdapter;

/**
 * CCT色温模式控制界面Fragment
 * 核心功能：管理CCT模式的所有UI展示与交互，包括：
 * 1. 相机取色：通过CameraX预览画面实时采集光源色温并同步到灯光
 * 2. 参数调节：通过滑动条/加减按钮调节色温(CCT)/绿红(GR)/亮度(DIM)
 * 3. 预设值选择：加载功能对应的预设参数组，快速切换灯光效果
 * 4. 灯具控制：开关机、电源按钮操作，支持长按操作
 * 5. 设备适配：适配设备/组两种控制场景，动态调整参数范围
 * 6. 生命周期管理：资源释放、状态恢复、权限动态申请
 */
public class CctModeFragment extends BaseBindingFragment<FragmentCctModeBinding>
        implements  SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnLongClickListener{
    /**
     * 主ViewModel（Activity级别）
     * - 管理页面级数据、全局操作（开关机、灯光配置）
     * - 跨Fragment共享数据（设备状态、灯具参数）
     */
    public MainViewModel mainViewModel;

    /** 设备Fragment ViewModel（父Fragment级别：DeviceFragment） */
    public DeviceFragmentViewModel deviceViewModel;

    /** CCT模式页面数据配置ViewModel（当前Fragment级别） */
    public CctModeFragmentViewModel cctModeViewModel;
    /**
     * 相机预览与取色控制参数
     * - previewing：预览状态标识，控制预览开启/关闭
     * - cct/cctCenterIndex/skipNextUpdate：色温参数的实时值、基准索引、跳过下次更新标记
     * - cameraProviderFuture/cameraProvider：CameraX核心对象（相机提供者future、具体提供者）
     * - executor：单线程执行器，用于处理预览帧分析（避免阻塞主线程）
     */
    public boolean previewing = false;
    /**
     * Base temperature in kelvin. Frames overwrite it through uiHandler, and every seek-bar
     * handler adds its 50 K step offset to this value rather than replacing it.
     */
    public int cct = 6500; // 默认色温6500K
    /**
     * With the lower-branch formula in onClick, any cct at least 250 K above the minimum gives
     * (minCct + 250 - minCct) / 50 = 5, the same as this start value.
     */
    public int cctCenterIndex = 5;      // 色温中间值对应的SeekBar索引
    /**
     * Read and cleared only by onIntensityChanged, which then skips one sync. It is a single flag,
     * so two actions before one emission still skip just one update.
     */
    public boolean skipNextUpdate = false; // 跳过下一次参数更新（避免自动更新覆盖手动修改）
    /** 滑动条拖动状态：拖动期间不刷新功能列表，也不处理缩放切换 */
    public boolean seekTracking = false;
    /** 跳过下一次缩放同步：标记是否跳过系数同步（true=跳过，避免重复触发更新） */
    public boolean skipScaleUpdate = false;
    /**
     * Set once by initCamera; its listener reads the result on the main thread.
     */
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    /**
     * Null until the future completes successfully; onCameraSwitchPageChanged and onResume bind
     * only once it is non-null.
     */
    public ProcessCameraProvider cameraProvider;
    /**
     * Replaced on every bindPreview call, and each stop path shuts the current one down.
     */
    public ExecutorService executor;
    /**
     * UI组件与适配器（RecyclerView相关）
     * - functionAdapter：功能选择列表
     * - presetAdapter：预设值列表（对应功能的预设参数组）
     */
    public FunctionAdapter functionAdapter;
    public PresetValueAdapter presetAdapter;

    /** 预设值panel的单排GridLayoutManager（列数随预设值数量动态调整） */
    public GridLayoutManager presetLayoutManager;

    /** 页面初始数据模型（构造时传入） */
    public final CctModePageModel pageModel;
    /**
     * 构造方法：接收CCT模式页面初始配置
     * @param cctModePageModel 页面初始数据模型（包含功能列表、预设值配置）
     */
    public CctModeFragment(CctModePageModel cctModePageModel) {
        // May be null when the framework recreates the fragment through the no-argument
        // constructor; initView then reads the model back from the arguments bundle.
        pageModel = cctModePageModel;
    }
    /**
     * 供Fragment重建时使用：页面模型从参数中读回
     */
    public CctModeFragment() {
        // Android recreates fragments through a public no-argument constructor, so this one is
        // what runs after process or configuration recreation.
        this(null);
    }
    /**
     * 静态工厂方法：创建CctModeFragment实例
     * @param cctModePageModel 初始页面数据模型
     * @return CctModeFragment实例
     */
    public static CctModeFragment newInstance(CctModePageModel cctModePageModel) {
        CctModeFragment fragment = new CctModeFragment(cctModePageModel);
        Bundle args = new Bundle();
        // 序列化传递页面模型（支持Fragment重建时数据恢复）
        args.putSerializable("cctModePageModel", cctModePageModel);
        // Storing the model in the arguments is what lets initView recover it when pageModel is
        // null after recreation; putSerializable needs the model type to be Serializable.
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * 初始化功能列表Adapter
     * - RecyclerView配置：从ViewModel获取功能配置，关闭条目变更动画，设置监听回调
     */
    public final void initFunctionList() {
        // Reads the model that initView sets just before, so setCctModePageModel must run first;
        // the listener below keeps this list reference for its loop size.
        List<FunctionModel> functionModels = cctModeViewModel.getCctModePageModelValue().getFunctionModels();

        // 关闭条目变更动画
        DefaultItemAnimator itemAnimator =  (DefaultItemAnimator) binding.operationBoard.rvFunction.getItemAnimator();
        if (itemAnimator != null) {
            // With change animations off, the frequent notifyItemChanged calls during drags rebind
            // rows in place instead of cross-fading them.
            itemAnimator.setSupportsChangeAnimations(false);
        }

        //竖向的RecyclerView，需要垂直布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        binding.operationBoard.rvFunction.setLayoutManager(linearLayoutManager);

        // 初始化适配器并绑定数据
        functionAdapter = new FunctionAdapter(functionModels);
        binding.operationBoard.rvFunction.setAdapter(functionAdapter);
        // 设置功能值变化监听：滑动条拖动时触发灯光参数更新
        functionAdapter.setListener(new FunctionAdapter.FunctionListener() {
            @Override
            public void onValueChanged(SeekBar seekBar, int item, int progress, boolean fromUser) {
                // Progress changes not made by the user's touch, such as a row being rebound,
                // arrive with fromUser false and send nothing to the light.
                if (fromUser) {
                    skipNextUpdate = true; // 跳过下一次自动更新
                    // 同步更新CCT ViewModel中的功能参数
                    cctModeViewModel.updateFunctionSeekBar(mainViewModel, context, progress);
                    // 刷新当前滑动条UI显示
                    functionAdapter.notifyItemChanged(item);
                }
            }

            @Override
            public void onTrackingStarted(SeekBar seekBar, int item) {
                // While true, onScaleChanged drops scale values and onCctModePageChanged stops
                // resubmitting the function list, so the row being dragged is not rebound
                // mid-gesture.
                seekTracking = true; // 标记拖动状态
                // 同步切换操作面板显示对应功能
                cctModeViewModel.updateOperationBoardView(item);
                // 刷新所有滑动条UI（确保状态一致）
                for (int i = 0; i < functionModels.size(); i++) {
                    functionAdapter.notifyItemChanged(i);
                }
            }

            @Override
            public void onTrackingStopped(SeekBar seekBar) {
                seekTracking = false; // 重置拖动状态
            }
        });
    }
    /**
     * 初始化预设值列表Adapter
     * - 单排GridLayoutManager，关闭条目变更动画，绑定默认预设值数据
     */
    public final void initPresetList() {
        // 从ViewModel获取第一个功能的预设值列表
        List<PresetValueModel> defaultPresetModels = cctModeViewModel
                .getCctModePageModelValue()
                .getFunctionModels()
                .get(0)
                .getPresetValueModels();

        // 关闭条目变更动画
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) binding.operationBoard.rvPresetValue.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        //设置一排的布局管理器（列数=预设值数量）
        presetLayoutManager = new GridLayoutManager(context, defaultPresetModels.size());
        // Span count equals the preset count so all presets sit in one row. The first function
        // therefore needs at least one preset, since GridLayoutManager rejects a span count below
        // one; onCctModePageChanged adjusts the count when another function is selected.
        binding.operationBoard.rvPresetValue.setLayoutManager(presetLayoutManager);

        // 初始化适配器并绑定数据
        presetAdapter = new PresetValueAdapter();
        presetAdapter.submitList(defaultPresetModels);
        binding.operationBoard.rvPresetValue.setAdapter(presetAdapter);

        // 绑定预设值项点击事件
        presetAdapter.setOnItemClickListener(this::onPresetClick);
    }
    /**
     * 预设值项点击事件处理
     * @param adapter 适配器实例
     * @param view 点击的View
     * @param position 点击项的位置
     */
    private void onPresetClick(BaseQuickAdapter adapter, View view, int position) {
        // Set before the view-model call so that, if the call changes the main page model,
        // onIntensityChanged skips that one emission instead of re-syncing intensity.
        skipNextUpdate = true; // 跳过下一次自动更新（避免覆盖手动更新）
        cctModeViewModel.updatePresetValue(mainViewModel, context, position);
    }
    /**
     * 初始化UI默认状态
     * - 色温值显示、色温偏移、色温SeekBar位置、GR值与GR滑动条进度
     */
    public final void initBoardDefaults() {
        // The camera starts marked on and the colour swatch white until the first sampled frame
        // arrives through uiHandler.
        binding.setCct(cct);
        binding.setCameraOn(true);
        binding.setCctColor(Color.WHITE);

        binding.setCctOffset(0);
        // Progress starts on the centre index, so the temperature offset in onProgressChanged is
        // (5 - 5) * 50 = 0 until the bar is moved.
        binding.setCctProgress(cctCenterIndex);
        binding.setGr(0);
        // GR progress 10 is the zero point. Every handler computes gr as progress - 10, so 10 maps
        // to 0, 7 to -3 and 13 to +3.
        binding.setGrProgress(10);

    }
    /**
     * 绑定操作面板交互监听（功能切换、参数调节）
     */
    public final void bindBoardListeners() {
        // 功能切换监听
        binding.operationBoard.optionView.setOnOptionChangeListener(this::onOptionChanged);
        // 滑动条数值变化监听
        binding.operationBoard.scaleSeekBar.setOnScaleChangeListener(this::onScaleChanged);
    }
    /**
     * 刷新功能列表与预设值列表的所有条目
     */
    public final void refreshAdapters() {
        // Item counts are read from the adapters, so the loops follow whatever lists were last
        // submitted.
        for (int i = 0; i < functionAdapter.getItemCount(); i++) {
            functionAdapter.notifyItemChanged(i);
        }
        for (int i = 0; i < presetAdapter.getItemCount(); i++) {
            presetAdapter.notifyItemChanged(i);
        }
    }
    /**
     * CCT模式页面数据变化：刷新操作面板、功能列表与预设值列表
     * @param pageModel CCT模式页面数据模型
     */
    private void onCctModePageChanged(CctModePageModel pageModel) {
        // Runs on every page-model emission. Icons are decoded again from resources each time, one
        // normal and one selected bitmap per function, in function-list order.
        List<FunctionModel> functionModels = pageModel.getFunctionModels();
        List<Bitmap> normalBitmaps = new ArrayList<>();
        List<Bitmap> selectedBitmaps = new ArrayList<>();
        for (int i = 0; i < functionModels.size(); i++) {
            FunctionModel functionModel = functionModels.get(i);
            normalBitmaps.add(BitmapFactory.decodeResource(getResources(), functionModel.getNormalImage()));
            selectedBitmaps.add(BitmapFactory.decodeResource(getResources(), functionModel.getSelectedImage()));
        }
        // optionIndex must be a valid index into functionModels, otherwise get throws; the
        // selected function supplies both the scale range and the preset list.
        int optionIndex = pageModel.getSelectFunctionIndex();
        FunctionModel selectedFunction = functionModels.get(optionIndex);
        IndicatingSeekBarModel seekBarModel = selectedFunction.getSeekBarModel();
        // 更新操作面板图标
        binding.operationBoard.optionView.setBitmaps(normalBitmaps,selectedBitmaps);
        // 更新操作面板默认选中项
        binding.operationBoard.optionView.setOption(optionIndex);
        // 更新滑动条最大值、进度
        if (skipScaleUpdate) {
            // 跳过更新（缩放切换时避免重复更新）
            skipScaleUpdate = false;
        } else {
            // onScaleChanged sets skipScaleUpdate before reporting a value, so the emission caused
            // by that value leaves the scale bar where the user put it. The flag is cleared here
            // and affects only one emission.
            binding.operationBoard.scaleSeekBar.setScaleEndValue(seekBarModel.getMax());
            binding.operationBoard.scaleSeekBar.setCurrentValue(seekBarModel.getProgress());
        }

        // 刷新滑动条列表UI
        if (!seekTracking) {
            // 更新功能适配器数据
            functionAdapter.submitList(functionModels);
        }

        // 更新预设值列表（当前功能变化时）
        List<PresetValueModel> presetValueModels = selectedFunction.getPresetValueModels();
        // A null preset list leaves the previous presets and span count showing.
        if (presetValueModels != null) {
            // 预设数量与列数不匹配时调整列数
            if (presetValueModels.size() != presetLayoutManager.getSpanCount()) {
                // Example: going from a function with 4 presets to one with 3 sets the span count
                // to 3, so the three items share the row width.
                presetLayoutManager.setSpanCount(presetValueModels.size());
            }
            // 刷新预设值适配器数据（传入新集合）
            presetAdapter.submitList(new ArrayList<>(presetValueModels));
        }

    }
    /**
     * 主页面数据变化：同步当前设备/组的亮度
     * @param mainPageModel 主页面模型
     */
    private void onIntensityChanged(MainPageModel mainPageModel) {
        // The first emission after a user action is dropped and the flag is reset; later emissions
        // sync normally.
        if (skipNextUpdate) {
            skipNextUpdate = false;
            return;
        }
        // isDeviceOrGroupValue true selects the current device and false the current group;
        // analyzeFrame, onClick and onProgressChanged make the same choice.
        int deviceIntensity = mainViewModel.isDeviceOrGroupValue() ? mainPageModel.getCurrentDevice().getIntensity() : mainPageModel.getCurrentGroup().getIntensity();
        cctModeViewModel.syncUpdateIntensity(context, deviceIntensity);

    }
    /**
     * 订阅灯光配置模型变化：CCT模式下更新参数并刷新适配器（触发RecyclerView更新）
     * @param lightConfigureModel 灯光配置模型
     */
    private void onLightConfigureChanged(LightConfigureModel lightConfigureModel) {
        // Configurations for other modes are ignored, so changes made on other pages do not touch
        // this page's values.
        if (lightConfigureModel.getConfigureMode()
                == LightConfigureModeType.LightConfigureModeCCT.getValue()) {
            cctModeViewModel.updateLightConfigure(
                    context,
                    lightConfigureModel.getCct(),
                    lightConfigureModel.getGr()
            );
            // Rebinds every row of both lists so they redraw from the values updated just above.
            refreshAdapters();
        }
    }
    /**
     * 订阅CCT切换页位置变化：控制相机预览绑定/解绑
     * @param position 页面位置（1=开启预览，其他=关闭预览）
     */
    private void onCameraSwitchPageChanged(Integer position) {
        // Position 1 is the camera page. Leaving it stops the preview but keeps binding.cameraOn,
        // so returning restarts the camera unless the pick button turned it off.
        if (position == 1) {
            // 检查相机权限（无权限则申请）
            if (!XXPermissions.isGranted(context, Manifest.permission.CAMERA)) {
                // Returns without binding; a later grant starts the preview from onGranted.
                requestCameraPermission();
                return;
            }
            // 绑定相机预览；相机提供者尚未就绪时由initCamera的回调绑定
            if (!previewing && binding.getCameraOn() && cameraProvider != null) {
                // bindPreview sets previewing, builds a back-camera preview plus a 640×480
                // analysis use case that keeps only the latest frame, and gives the analyzer a new
                // single-thread executor. It then unbinds all use cases before binding them to
                // this fragment's lifecycle.
                bindPreview();
            }
        } else if (previewing) {
            // 解绑相机资源
            previewing = false;
            // previewing is cleared first, so any frame still being delivered is closed unanalysed
            // and any queued result is ignored by uiHandler.
            executor.shutdown();
            cameraProvider.unbindAll();
        }
    }
    /**
     * 操作面板功能切换回调
     * @param index 功能索引
     */
    private void onOptionChanged(int index) {
        // Marks the next main-page emission to be skipped, as the other user actions in this
        // fragment do.
        skipNextUpdate = true;
        cctModeViewModel.updateOperationBoardView(index);
    }
    /**
     * 滑动条数值变化回调
     * @param value 滑动条当前值
     */
    private void onScaleChanged(int value) {
        // During a function-list drag, onValueChanged already sends each value through
        // updateFunctionSeekBar, so values here are dropped rather than sent twice.
        if (seekTracking) return;
        skipNextUpdate = true;
        // Makes the next page emission keep the scale bar as it is.
        skipScaleUpdate = true;
        cctModeViewModel.updateFunctionSeekBar(mainViewModel, context, value);
    }
    /**
     * 获取CCT模式Fragment对应的布局资源
     * @return 布局ID（R.layout.fragment_cct_mode）
     */
    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_cct_mode;
    }
    /**
     * 初始化组件与UI状态（核心初始化方法）
     * 执行流程：默认UI状态→功能列表与预设值列表→面板联动→相机初始化
     */
    @Override
    public void initView() {
        // 绑定当前Fragment并传递ViewModel数据
        binding.setFragment(this);
        // The binding variables are set first so layout expressions can read the view models. The
        // page model is set next because initRvAdapter reads it.
        binding.setMainViewModel(mainViewModel);
        binding.setDeviceViewModel(deviceViewModel);
        binding.setCctModeViewModel(cctModeViewModel);

        // 加载初始页面模型
        cctModeViewModel.setCctModePageModel(pageModel != null ? pageModel : (CctModePageModel) requireArguments().getSerializable("cctModePageModel"));
        // 1. 初始化UI默认状态
        initBoardDefaults();

        // 2. 初始化RVAdapter
        initRvAdapter();

        // 3. 绑定操作面板交互监听
        bindBoardListeners();

        // 4. 初始化相机参数（CameraX配置）
        initCamera();
    }
    /**
     * 初始化ViewModel
     */
    @Override
    public void initViewModel() {
        // 获取Activity级别ViewModel（共享全局数据）
        mainViewModel = getActivityScopeViewModel(MainViewModel.class);
        // 获取父Fragment级别ViewModel
        deviceViewModel = getRequireParentFragmentScopeViewModel(DeviceFragmentViewModel.class);

        // 获取当前Fragment级别ViewModel（CCT模式专属数据）
        cctModeViewModel = getFragmentScopeViewModel(CctModeFragmentViewModel.class);
    }
    /**
     * 订阅主页面、灯光配置、CCT页面及切换页位置的数据变化（同步UI与业务逻辑）
     */
    @Override
    public void initViewObservable() {
        // 主页面数据变化：同步亮度
        mainViewModel.getMainPageModel().observe(getViewLifecycleOwner(), mainPageModel -> onIntensityChanged(mainPageModel));

        // 灯光配置CCT模式：更新参数并刷新列表
        mainViewModel.getLightConfigureModel().observe(getViewLifecycleOwner(), lightConfigureModel -> onLightConfigureChanged(lightConfigureModel));

        //CCT模式页面参数变化：更新UI（如滑动条、预设列表）
        cctModeViewModel.getCctModePageModel().observe(getViewLifecycleOwner(), cctModePageModel -> onCctModePageChanged(cctModePageModel));

        // 切换页位置变化：释放资源/恢复预览
        deviceViewModel.getCctSwitchPagePosition().observe(getViewLifecycleOwner(), position -> onCameraSwitchPageChanged(position));
    }
    /**
     * 设置按钮与滑动条监听
     */
    @Override
    public void initData() {
        // 按钮点击监听（同时实现长按监听）
        binding.cameraBoard.btnPick.setOnClickListener(this);  // 取色按钮
        // The fragment itself is the click, long-click and seek-bar listener; onClick, onLongClick
        // and onProgressChanged tell sources apart by view id.
        binding.operationBoard.ibPowerButton.setOnClickListener(this);
        binding.operationBoard.ibShutdownButton.setOnClickListener(this);
        binding.cameraBoard.imgBtnCameraPower.setOnClickListener(this);

        // The same three buttons get long-press handling. onLongClick returns true, so a long
        // press does not also deliver a click.
        binding.operationBoard.ibPowerButton.setOnLongClickListener(this);    // 开机按钮长按
        binding.operationBoard.ibShutdownButton.setOnLongClickListener(this);  // 关机按钮长按
        binding.cameraBoard.imgBtnCameraPower.setOnLongClickListener(this);
        // 滑动条进度变化监听
        binding.cameraBoard.sbCctModeCameraCct.setOnSeekBarChangeListener(this); // 色温滑动条
        binding.cameraBoard.sbCctModeCameraGr.setOnSeekBarChangeListener(this); // GR滑动条
        binding.cameraBoard.sbCctModeCameraDim.setOnSeekBarChangeListener(this); // 亮度滑动条
    }
    /**
     * 页面恢复时触发（重新绑定相机）
     * 适用场景：从后台切换到前台时，重新绑定相机预览
     */
    @Override
    public void onResume() {
        super.onResume();
        // Mirrors the start conditions in onCameraSwitchPageChanged. onPause leaves
        // binding.cameraOn unchanged, so a preview stopped by pausing comes back here, while one
        // stopped with the pick button does not.
        if (cameraProvider != null
                && !previewing
                && deviceViewModel.getCctSwitchPagePositionValue() == 1
                && binding.getCameraOn()) {
            bindPreview();
        }
    }
    /**
     * 绑定相机预览与分析（核心预览逻辑）
     * 配置：后置摄像头、低分辨率（640×480）、单线程分析帧
     */
    public final void bindPreview() {
        // 标记预览状态为开启
        previewing = true;

        // 1. 配置相机预览（绑定UI显示区域）
        Preview preview = new Preview.Builder().build();

        // 2. 配置相机选择器（后置摄像头）
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)  // 后置摄像头
                .build();

        // 3. 配置图像分析（帧采集与处理）
        ImageAnalysis analysis = new ImageAnalysis.Builder()
                .setTargetResolution(new Size(640, 480))  // 低分辨率：优化性能，减少CPU占用
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)  // 仅保留最新帧，避免帧堆积
                .build();

        // 4. 创建单线程执行器（处理图像分析任务）
        executor = Executors.newSingleThreadExecutor();

        // 5. 绑定图像分析回调（每一帧均触发analyzeFrame进行颜色分析）
        analysis.setAnalyzer(executor, this::analyzeFrame);

        // 6. 绑定预览到UI（SurfaceProvider关联布局中的预览View）
        preview.setSurfaceProvider(binding.cameraBoard.previewView.getSurfaceProvider());

        // 7. 解绑所有已绑定的用例（避免资源冲突）
        cameraProvider.unbindAll();

        // 8. 绑定生命周期（与Fragment生命周期联动，自动释放资源）
        cameraProvider.bindToLifecycle(this,
                cameraSelector, analysis, preview
        );
    }
    /**
     * 分析相机帧（取色核心逻辑）
     * @param image 相机帧数据（ImageProxy类型）
     */
    private void analyzeFrame(ImageProxy image) {
        // 预览已关闭：直接释放帧资源
        if (!previewing) {
            // Every frame must be closed: with the keep-only-latest strategy, CameraX delivers no
            // further frame to the analyzer until the current one is closed.
            image.close();
            return;
        }
        // 获取当前设备/组的色温范围（区分设备与组控制）
        DeviceModel currentDevice = mainViewModel.getMainPageModelValue().getCurrentDevice();
        // This runs on the analysis executor, not the main thread, so these model reads and the
        // sampling below happen off the UI thread; only the result crosses over to uiHandler.
        GroupModel currentGroup = mainViewModel.getMainPageModelValue().getCurrentGroup();
        int minCct = mainViewModel.isDeviceOrGroupValue()
                ? currentDevice.getMinimumCctValue()
                : currentGroup.getMinimumCctValue();
        int maxCct = mainViewModel.isDeviceOrGroupValue()
                ? currentDevice.getMaximumCctValue()
                : currentGroup.getMaximumCctValue();
        // 拼接UI更新消息（通知主线程更新色温值）
        Message msg = new Message();
        // uiHandler acts only on what = 1. The sampled value travels in obj and is cast back to
        // int there.
        msg.what = 1;  // 消息类型：取色色温更新
        // 从图片中获取色温（最小/最大值限制）
        msg.obj = BitmapUtil.getCctFromBitmap(image.toBitmap(),minCct,maxCct);
        // 发送消息到主线程处理
        uiHandler.sendMessage(msg);
        // Closed after sendMessage, so the frame stays held while the bitmap is sampled, and only
        // now is the analyzer free to receive the next one.
        image.close(); // 释放帧资源
    }
    /**
     * UI线程处理器：接收取色结果，更新UI
     * 避免在非主线程直接操作UI导致的异常
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so handleMessage runs on the UI thread and may touch the
        // binding.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // previewing is checked again because a result sent just before a stop can still be
            // queued, and after a stop it must not overwrite cct.
            if (msg.what == 1 && previewing) {
                // 更新色温值
                cct = (int) msg.obj;

                // 显示色温值
                binding.setCct(cct);

                // 设置色温对应颜色
                binding.setCctColor(ColorUtil.getColorFromTemperature(cct));

            }
        }
    };
    /**
     * 权限请求：申请相机权限（权限回调处理）
     * 回调逻辑：授予成功→绑定预览；永久拒绝→提示权限需求
     */
    public void requestCameraPermission() {
        // The request goes through XXPermissions with this fragment as host, so the result
        // callbacks run while the fragment is attached.
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {
                    /**
                     * 拒绝权限：判断是否为永久拒绝，显示提示
                     * @param permissions 被拒绝的权限列表
                     * @param never 是否永久拒绝（true=需去设置页开启）
                     */
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A plain denial shows nothing, leaving the next click free to ask again;
                        // only a permanent denial gets the toast.
                        if (never) {
                            Toaster.show(getString(StringRes.cameraPermission));
                        }
                    }
                    /**
                     * 授予权限：绑定预览
                     * @param permissions 被授予的权限列表
                     * @param all 是否全部授予
                     */
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Binds only when every requested permission was granted; with CAMERA as
                        // the sole permission, that means the camera permission itself.
                        if (all) {
                            bindPreview();
                        }
                    }
                });
    }




    /**
     * 初始化相机CameraX配置
     * 步骤：获取相机提供者future→设置主线程回调（绑定提供者到本地变量）
     */
    public final void initCamera() {
        // The listener runs on the main thread, so cameraProvider is written there. A failed or
        // interrupted get leaves it null. A camera page selected before the provider arrived
        // starts its preview here.
        cameraProviderFuture = ProcessCameraProvider.getInstance(context);
        // The listener is posted to the main executor, so it runs on the UI thread and after
        // initView returns, even if the future has already completed.
        cameraProviderFuture.addListener(() -> {
            try {
                // 获取CameraProvider实例（CameraX入口）
                cameraProvider = cameraProviderFuture.get();
                // binding is checked because the view may be gone by the time the provider
                // arrives. The page and permission checks match onCameraSwitchPageChanged, which
                // then binds if cameraOn is still set.
                if (binding != null && deviceViewModel.getCctSwitchPagePositionValue() == 1
                        && XXPermissions.isGranted(context, Manifest.permission.CAMERA)) {
                    onCameraSwitchPageChanged(1);
                }
            } catch (ExecutionException | InterruptedException ignored) {
            }
        }, ContextCompat.getMainExecutor(context)); // 主线程回调
    }

    /**
     * 初始化RVAdapter
     */
    public final void initRvAdapter() {
        // 初始化功能列表与预设值列表
        initFunctionList();
        // The preset list is set up after the function list; both read the page model set in
        // initView.
        initPresetList();
    }

    /**
     * 点击事件：处理取色/开关机按钮点击逻辑
     * 核心逻辑：1. 按钮类型区分→ 2. 预览开关控制→ 3. 色温参数计算
     * @param v 触发点击的View
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 取色按钮：启停相机预览，动态调整灯光效果
        if (id == IdRes.btn_pick) {
            // 1. 检查相机权限：无权限则申请
            if (!XXPermissions.isGranted(context, Manifest.permission.CAMERA)) {
                // Without the permission, the click only asks for it; the toggle and temperature
                // lock-in below are skipped for this click.
                requestCameraPermission();
                return;
            }
            // 2. 预览状态切换：已开启预览→关闭；未开启预览→开启
            if (previewing) {
                // 停止预览（释放资源）
                previewing = false;
                // cameraOn false keeps onResume and the page observer from restarting the camera
                // until the pick button is pressed again.
                binding.setCameraOn(false);
                executor.shutdown();        // 关闭执行器
                cameraProvider.unbindAll();       // 解绑相机资源
            } else {
                // 开启预览
                binding.setCameraOn(true);
                // bindPreview sets previewing to true, so the block below runs only on the click
                // that stops the camera.
                bindPreview();
            }
            // 3. 仅非预览状态下执行：色温参数计算与联动
            if (!previewing) {
                // 获取当前控制对象（设备/组）的能力范围
                DeviceModel currentDevice = mainViewModel.getMainPageModelValue().getCurrentDevice();
                GroupModel currentGroup = mainViewModel.getMainPageModelValue().getCurrentGroup();
                int minCct = mainViewModel.isDeviceOrGroupValue() ? currentDevice.getMinimumCctValue() : currentGroup.getMinimumCctValue();
                int maxCct = mainViewModel.isDeviceOrGroupValue() ? currentDevice.getMaximumCctValue() : currentGroup.getMaximumCctValue();
                // 重置色温偏移、GR值及GR滑动条进度
                binding.setCctOffset(0);
                // Stopping the camera locks in the last sampled cct as the new base: the offset
                // and GR go back to zero, and the temperature bar is recentred around it.
                binding.setGr(0);
                binding.setGrProgress(10);

                // 色温滑动条中心索引定位
                if (cct > maxCct - 250) { // 靠近上限
                    // Example with a 2700–6500 K range and cct 6400: 6400 > 6250, so validMaxCct =
                    // 6000 and the index is (6400 - 6000) / 50 = 8.
                    int validMaxCct = maxCct - 500;
                    cctCenterIndex = (cct - validMaxCct) / 50;
                } else { // 靠近下限或中间：上限取下限+250
                    // Example with the same range: cct 4000 gives min(4000, 2950) = 2950 and index
                    // (2950 - 2700) / 50 = 5, while cct 2800 gives (2800 - 2700) / 50 = 2. Integer
                    // division drops remainders, so 2830 also gives 2.
                    int validMinCct = minCct + 250;
                    cctCenterIndex = (Math.min(cct, validMinCct) - minCct) / 50;
                }
                // 设置色温滑块所在中间值
                binding.setCctProgress(cctCenterIndex);
                // 4. 联动灯光：同步当前色温+亮度
                cctModeViewModel.syncData(mainViewModel, cct, mainViewModel.isDeviceOrGroupValue() ? currentDevice.getIntensity() : currentGroup.getIntensity());
            }
        } else if (id == IdRes.ib_power_button) {
            // A click sends false as the second argument and the matching long press in
            // onLongClick sends true. The power button sends false as the state and the shutdown
            // button sends true.
            skipNextUpdate = true;
            mainViewModel.updateSingDeviceOrGroupOnOffState(false, false);
        } else if (id == IdRes.ib_shutdown_button) {
            skipNextUpdate = true;
            mainViewModel.updateSingDeviceOrGroupOnOffState(true, false);
        } else if (id == IdRes.img_btn_camera_power) {
            skipNextUpdate = true;
            // Sends the negation of the current device or group on/off flag, so this button
            // toggles it.
            mainViewModel.updateSingDeviceOrGroupOnOffState(mainViewModel.isDeviceOrGroupValue() ? !mainViewModel.getMainPageModelValue().getCurrentDevice().isOnOffMachine() : !mainViewModel.getMainPageModelValue().getCurrentGroup().isOnOffMachine(), false);
        }
    }

    /**
     * 长按事件处理：开机/关机/电源按钮的长按逻辑
     * 区分设备模式与组模式读取当前开关状态
     * @param view 触发长按的View
     * @return 长按是否已消费（true：阻止普通点击事件触发）
     */
    @Override
    public boolean onLongClick(View view) {
        int id = view.getId();
        if (id == IdRes.ib_power_button) {
            // 标记跳过下次UI自动更新（避免操作后UI状态错乱）
            skipNextUpdate = true;
            mainViewModel.updateSingDeviceOrGroupOnOffState(false, true);
        }
        else if (id == IdRes.ib_shutdown_button) {
            skipNextUpdate = true;
            mainViewModel.updateSingDeviceOrGroupOnOffState(true, true);
        } else if (id == IdRes.img_btn_camera_power) {
            skipNextUpdate = true;
            mainViewModel.updateSingDeviceOrGroupOnOffState(mainViewModel.isDeviceOrGroupValue() ? !mainViewModel.getMainPageModelValue().getCurrentDevice().isOnOffMachine() : !mainViewModel.getMainPageModelValue().getCurrentGroup().isOnOffMachine(), true);
        }
        return true; // 标记长按已处理，阻止普通点击
    }

    /**
     * 滑动条进度变化回调：调整色温/GR/亮度参数
     * 核心逻辑：根据滑动条ID区分参数类型→参数计算→灯光配置→数据同步→UI更新
     * @param seekBar 触发滑动的滑动条
     * @param progress 当前进度
     * @param fromUser 是否用户手动拖拽（true：触发参数配置）
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        // 色温滑动条(sb_cct_mode_camera_cct)：调整色温值
        if (id == IdRes.sb_cct_mode_camera_cct) {
            // Changes not made by the user's touch arrive with fromUser false and are not sent to
            // the light.
            if (fromUser) { // 仅用户拖拽时执行
                // 计算色温偏移（每格50K，中心索引处为0）
                int cctOffset = (progress - cctCenterIndex) * 50;
                // Example: with cctCenterIndex 5 and progress 7, the offset is +100 K, so a 6400 K
                // base sends 6500 K. The local cct shadows the field, so the sampled base is never
                // changed here.
                binding.setCctOffset(cctOffset);

                // 计算最终参数：色温=基准色温+偏移，GR=滑动条进度-10（中心值为10）
                int cct = this.cct + cctOffset;
                int gr = binding.cameraBoard.sbCctModeCameraGr.getProgress() - 10;
                int intensity = mainViewModel.isDeviceOrGroupValue() ? mainViewModel.getMainPageModelValue().getCurrentDevice().getIntensity() : mainViewModel.getMainPageModelValue().getCurrentGroup().getIntensity();
                cctModeViewModel.syncLightConfigure(mainViewModel, cct, gr, intensity);

                // 更新预览区色温显示文本和颜色
                binding.setCct(cct);
                // The label and swatch show the offset temperature, while the field cct keeps the
                // base for later offsets.
                binding.setCctColor(ColorUtil.getColorFromTemperature(cct));

                // 同步色温与亮度
                cctModeViewModel.syncData(mainViewModel, cct, intensity);
            }
        }
        // GR滑动条：调整绿红补偿值
        else if (id == IdRes.sb_cct_mode_camera_gr) {
            if (fromUser) {
                // 计算最终参数：色温=基准+当前滑动条偏移，GR=进度-10（中心10）
                int cct = this.cct + (binding.cameraBoard.sbCctModeCameraCct.getProgress() - cctCenterIndex) * 50;
                // The temperature is rebuilt from the other bar's progress, so changing GR keeps
                // the current temperature offset.
                int gr = progress - 10;
                int intensity = mainViewModel.isDeviceOrGroupValue() ? mainViewModel.getMainPageModelValue().getCurrentDevice().getIntensity() : mainViewModel.getMainPageModelValue().getCurrentGroup().getIntensity();

                cctModeViewModel.syncLightConfigure(mainViewModel, cct, gr, intensity);

                // The GR label shows the signed value, but syncData below receives the raw
                // progress, not progress - 10.
                binding.setGr(gr);

                // 同步GR滑动条进度
                cctModeViewModel.syncData(mainViewModel, progress);
            }
        }
        // 亮度滑动条：调整灯具整体亮度
        else if (id == IdRes.sb_cct_mode_camera_dim) {
            if (fromUser) {
                // 联动灯光：发送当前色温、GR 和亮度
                int cct = this.cct + (binding.cameraBoard.sbCctModeCameraCct.getProgress() - cctCenterIndex) * 50;
                int gr = binding.cameraBoard.sbCctModeCameraGr.getProgress() - 10;
                // Here progress is used as the intensity itself, and the current device or group
                // intensity is not read.
                cctModeViewModel.syncLightConfigure(mainViewModel, cct, gr, progress);
                cctModeViewModel.syncData(mainViewModel, cct, progress);
            }
        }
    }

    /**
     * 页面销毁时清除Handler中待处理的消息
     * 避免Fragment销毁后UI相关操作导致的内存泄漏
     */
    @Override
    public void onDestroy() {
        // Drops queued temperature results so none reaches the binding after the fragment is
        // destroyed.
        super.onDestroy();
        // 清除所有UI回调（取消待执行消息）
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 页面暂停时触发（停止预览，释放相机）
     * 适用场景：切换到后台时，释放相机预览资源
     */
    @Override
    public void onPause() {
        super.onPause();
        // This is the same stop sequence as the page observer. The provider is unbound, but
        // binding.cameraOn stays set so onResume can bind again.
        if (previewing) {
            previewing = false;
            executor.shutdown();
            cameraProvider.unbindAll();
        }
    }

    /** 滑动条开始触碰（空实现，当前无需处理） */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /** 滑动条停止触碰（空实现，当前无需处理） */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
