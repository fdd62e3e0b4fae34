/*
 * Shows the device list of the current scene (demo or real) in a RecyclerView and keeps that list,
 * an operation board and a ruler in step with the activity-scoped MainViewModel. User actions (row
 * and switch clicks, row sliders, board index, ruler scale, all on/off) write to the view model
 * and then redraw rows through refreshDeviceStates; most of them first set ignoreNextUpdate so the
 * next observed emission is skipped. Any other emission goes through syncDevices, which recomputes
 * the all-on/off state, picks the selected device and submits the list. A locate click runs a
 * DynamicTimerUtil that blinks one light through ControlPackage, sending no commands in a demo
 * scene. initViewModel must run before initView, which binds viewModel, and initView before any
 * emission, which needs the adapter.
 */
package app.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.valmelor.greenbean.base.BaseBindingFragment;
import com.valmelor.greenbean.ble.agreement.ControlPackage;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.utils.DynamicTimerUtil;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import app.binding.FixturesBinding;
import app.ui.DimenIds;
import app.ui.DrawableRes;
import app.ui.IdRes;
import app.ui.LayoutRes;
import app.ui.adapter.FixturesAdapter;

import com.chad.library.adapter4.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.navigation.Navigation;

public class FixturesFragment extends BaseBindingFragment<FixturesBinding> {

    /**
     * Taken from the activity scope in initViewModel, so it is the same instance other fragments
     * of that activity get.
     */
    public MainViewModel viewModel;
    public app.ui.adapter.FixturesAdapter adapter;
    /**
     * Created in initView and stopped in onDestroy; while it runs, further locate clicks are
     * ignored.
     */
    public DynamicTimerUtil timer;
    /**
     * One-shot flag: a local change sets it so that syncDevices drops the next emission instead of
     * reselecting and resubmitting the list. The next emission clears it, whatever caused that
     * emission.
     */
    public boolean ignoreNextUpdate = false;

    public static FixturesFragment newInstance() {
        return new FixturesFragment();
    }

    // =========================
    // ========== UI ===========
    // =========================
    @Override
    public int getLayoutId() { return LayoutRes.fragment_fixtures_int; }

    @Override
    public void initView() {
        // Lets LiveData bound in the layout update the views for as long as this fragment is
        // alive.
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
        // The layout calls these proxies for a click and a long click on the all on/off control.
        binding.setBoardProxy(new AllOnOffListener());
        binding.setAllLongProxy(new AllOnOffLongListener());

        timer = new DynamicTimerUtil();

        initRvAdapter();
        initOptionBar();
    }

    @Override
    public void initViewModel() {
        viewModel = getActivityScopeViewModel(MainViewModel.class);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViewObservable() {
        // Observing with the view lifecycle owner removes the observer when the view is destroyed.
        viewModel.getMainPageModel().observe(getViewLifecycleOwner(), mainPageModel -> {
            syncDevices(mainPageModel);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer is still null if the fragment is destroyed before initView ran.
        if (timer != null) {
            timer.stop();
        }
    }

    // =========================
    // ===== Adapter helper ====
    // =========================
    public final void initRvAdapter() {
        // Turning off change animations stops the many notifyItemChanged calls from flashing rows;
        // the cast needs the default animator, and any other animator class would throw
        // ClassCastException.
        SimpleItemAnimator anim = (DefaultItemAnimator) binding.rvFixtures.getItemAnimator();
        if (anim != null) anim.setSupportsChangeAnimations(false);

        LinearLayoutManager lm = new LinearLayoutManager(context);
        binding.rvFixtures.setLayoutManager(lm);
        // Adds dp_18 of space above the first row only.
        binding.rvFixtures.addItemDecoration(new TopSpaceDecoration((int) context.getResources().getDimension(DimenIds.dp_18)));

        adapter = new FixturesAdapter();
        binding.rvFixtures.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onDeviceClick);
        adapter.addOnItemChildClickListener(IdRes.iv_fixtures_locate, this::onLocateClick);
        // A short click on the row switch turns that device off, and a long click on the same
        // switch turns it on.
        adapter.addOnItemChildClickListener(IdRes.img_btn_switch, this::onPowerOffClick);
        adapter.addOnItemChildLongClickListener(IdRes.img_btn_switch, this::onPowerOnClick);
        adapter.setListener(new FixturesAdapter.FixtureListener() {
            @Override public void onTrackingStopped() { }
            @Override public void onValueChanged(int pos, int value, boolean fromUser) {
                // Only drags made by the user are written back, so rebinding a row cannot feed its
                // value into the view model.
                if (!fromUser) return;
                ignoreNextUpdate = true;
                viewModel.updateDeviceIntensity(pos, value);
                viewModel.updateDeviceOperationBoardName(context);
                // The ruler follows the dragged row's value.
                binding.rulerView.setCurrentValue(value);
                refreshDeviceStates();
            }
        });
        adapter.addOnItemChildClickListener(IdRes.img_btn_more, this::onMoreClick);
    }

    // =========================
    // ===== Item Clicks =======
    // =========================
    private void onDeviceClick(BaseQuickAdapter<?, ?> baseItemAdapter, View view, int position) {
        DeviceModel deviceModel = (DeviceModel) baseItemAdapter.getItem(position);
        if (null == deviceModel) return;

        // The current device is stored before navigating so the device screen can read it from the
        // shared view model.
        ignoreNextUpdate = true;
        viewModel.updateCurrentDevice(deviceModel);

        Navigation.findNavController(requireActivity(), IdRes.nav_host_main).navigate(IdRes.action_deviceListFragment_to_deviceFragment);
    }

    private void onLocateClick(BaseQuickAdapter<?, ?> baseItemAdapter, View view, int position) {
        DeviceModel deviceModel = (DeviceModel) baseItemAdapter.getItem(position);
        if (deviceModel == null) return;

        // Only one blink sequence runs at a time, even if another device's locate icon is clicked.
        if (timer.isRunning()) {
            return;
        }

        timer.initializeAndStart(index -> postFindLightStep(deviceModel, position, index));
    }
    /**
     * Runs one blink step for tick index on the UI thread, where the model change and
     * notifyItemChanged happen. Trace: index 0 is step 1, which is odd, so find-light is marked
     * and 100 is sent; index 1 is step 2, so it is cleared and 0 is sent; the steps keep
     * alternating until index + 1 equals TICK_COUNT.
     */
    private void postFindLightStep(DeviceModel deviceModel, int position, int index) {
        requireActivity().runOnUiThread(() -> {
            // Blink the light; the fifth step restores the device's own intensity
            if (index + 1 == DynamicTimerUtil.TICK_COUNT) {
                deviceModel.setFindTheLight(false);
                // In a demo scene only the row display changes; no command is sent.
                if (!viewModel.getMainPageModelValue().getCurrentScene().isDemoScene()) {
                    ControlPackage.getInstance().setSingleInt(
                            deviceModel.getNetworkID(),
                            deviceModel.getAddress(),
                            deviceModel.getIntensity()
                    );
                }
            } else {
                deviceModel.setFindTheLight((index + 1) % 2 == 1);
                if (!viewModel.getMainPageModelValue().getCurrentScene().isDemoScene()) {
                    ControlPackage.getInstance().setSingleInt(
                            deviceModel.getNetworkID(),
                            deviceModel.getAddress(),
                            (index + 1) % 2 == 1 ? 100 : 0
                    );
                }
            }
            // position was captured at click time and is reused for every step.
            adapter.notifyItemChanged(position);
        });
    }


    private void onPowerOffClick(BaseQuickAdapter<?, ?> baseItemAdapter, View view, int position) {
        ignoreNextUpdate = true;
        viewModel.updateDeviceOnOffMachineState(position, false);
        viewModel.updateDeviceOperationBoardName(context);
        refreshDeviceStates();
    }

    private boolean onPowerOnClick(BaseQuickAdapter<?, ?> baseItemAdapter, View view, int position) {
        ignoreNextUpdate = true;
        viewModel.updateDeviceOnOffMachineState(position, true);
        viewModel.updateDeviceOperationBoardName(context);
        refreshDeviceStates();
        // Returning true consumes the long click.
        return true;
    }

    private void onMoreClick(BaseQuickAdapter<?, ?> baseItemAdapter, View view, int position) {
        DeviceModel deviceModel = (DeviceModel) baseItemAdapter.getItem(position);
        if (deviceModel == null) return;

        // The host activity must implement DeviceActionListener, or this cast throws
        // ClassCastException; getActivity is null once the fragment is detached.
        DeviceActionListener listener = (DeviceActionListener) getActivity();
        if (listener != null) {
            listener.onDeviceMoreClick(deviceModel, position);
        }
    }

    private void onOperationBoardIndexChanged(int index) {
        ignoreNextUpdate = true;
        viewModel.updateDeviceOperationBoardIndex(index);
        viewModel.updateDeviceOperationBoardName(context);
        // The ruler shows the view model's combined intensity for the newly chosen board option.
        binding.rulerView.setCurrentValue(viewModel.getAllDeviceIntValue());
        refreshDeviceStates();
    }

    private void onRulerIntensityChanged(int value) {
        ignoreNextUpdate = true;
        viewModel.updateDeviceRulerIntensity(value);
        refreshDeviceStates();
    }


    // =========================
    // ======== Logic ==========
    // =========================
    public final void refreshDeviceStates() {
        // Notifies every row of whichever list the current scene uses, sized from that list rather
        // than from the adapter.
        MainPageModel mainPageModelValue = viewModel.getMainPageModelValue();
        if (mainPageModelValue.getCurrentScene().isDemoScene()) {
            for (int i = 0; i < mainPageModelValue.getDemoDeviceList().size(); i++) {
                adapter.notifyItemChanged(i);
            }
        } else {
            for (int i = 0; i < mainPageModelValue.getDeviceList().size(); i++) {
                adapter.notifyItemChanged(i);
            }
        }
    }
    /**
     * Emissions not suppressed by ignoreNextUpdate end up here.
     */
    private void syncDevices(MainPageModel mainPageModel) {
        if (ignoreNextUpdate) {
            ignoreNextUpdate = false;
            return;
        }

        // Demo scenes show their own device list in place of the real one.
        List<DeviceModel> mDeviceList = mainPageModel.getCurrentScene().isDemoScene()
                ? mainPageModel.getDemoDeviceList() : mainPageModel.getDeviceList();

        // With no devices the all-off state is set and the list is submitted as it is.
        if (mDeviceList == null || mDeviceList.isEmpty()) {
            // Immediately reflect all-off state when the list is empty
            viewModel.setAllDeviceOnOffMachineState(false);
            adapter.submitList(mDeviceList);
            return;
        }

        // 1) Calculate the current all-on/off state = at least one device is on
        boolean anyOn = false;
        for (int i = 0; i < mDeviceList.size(); i++) {
            if (mDeviceList.get(i).isOnOffMachine()) {
                anyOn = true;
                break;
            }
        }

        // 2) Keep the all-on/off button state in sync with actual devices
        viewModel.setAllDeviceOnOffMachineState(anyOn);

        // 3) Synchronize selection highlight + currently selected device info (when any device is on)
        if (anyOn) {
            // If there is only one device, select it when it is on
            if (mDeviceList.size() == 1) {
                if (mDeviceList.get(0).isOnOffMachine()) {
                    mDeviceList.get(0).setSelected(true);
                }
                // Update current selected index / intensity
                viewModel.setDeviceListItemPosition(0);
                viewModel.setAllDeviceInt(mDeviceList.get(0).getIntensity());
                viewModel.updateDeviceOperationBoardName(context);
            } else {
                // When multiple devices exist, select the first device that is on,
                // starting at the current position and wrapping around to the start
                Integer currentSelectPosition = viewModel.getDeviceListItemPositionValue();
                // This loop ends because anyOn proves at least one device is on. Example: three
                // devices, stored position 2, only device 0 on: device 2 is off, position 3 is
                // past the end and resets to 0, device 0 is on and becomes selected at position 0.
                while (true) {
                    if (currentSelectPosition > mDeviceList.size() - 1) {
                        currentSelectPosition = 0;
                    }
                    DeviceModel deviceModel = mDeviceList.get(currentSelectPosition);
                    if (deviceModel.isOnOffMachine()) {
                        deviceModel.setSelected(true);
                        viewModel.setDeviceListItemPosition(currentSelectPosition);
                        viewModel.setAllDeviceInt(deviceModel.getIntensity());
                        viewModel.updateDeviceOperationBoardName(context);
                        break;
                    }
                    currentSelectPosition = currentSelectPosition + 1;
                }
            }

            // Update the ruler indicator to show current selected device intensity
            binding.rulerView.setCurrentValue(mDeviceList.get(viewModel.getDeviceListItemPositionValue()).getIntensity());
        }

        // 4) When the operation board requires all devices to be highlighted, select all devices
        if (viewModel.getOperationBoardIndexValue() == 1) {
            for (int i = 0; i < mDeviceList.size(); i++) {
                mDeviceList.get(i).setSelected(true);
            }
        }

        // 5) Refresh list
        adapter.submitList(mDeviceList);
    }


    // =========================
    // ====== Listeners ========
    // =========================
    public class AllOnOffListener {
        /**
         * Passes false as the second argument, where the long-click proxy passes true.
         * ignoreNextUpdate is not set, so the next emission runs through syncDevices.
         */
        public void onAllOnOffChanged(boolean isOn) {
            viewModel.updateAllDeviceOnOffMachineState(isOn, false);
            refreshDeviceStates();
        }
    }

    public class AllOnOffLongListener {
        public boolean onAllOnOffLongClicked(View v, boolean isOn) {
            viewModel.updateAllDeviceOnOffMachineState(isOn, true);
            refreshDeviceStates();
            return true;
        }
    }

    // =========================
    // ====== Helpers ==========
    // =========================
    public static class TopSpaceDecoration extends RecyclerView.ItemDecoration {
        public final int offset;
        public TopSpaceDecoration(int offset) { this.offset = offset; }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only adapter position 0 gets a top offset; every other row keeps the default of
            // zero.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = offset;
            }
        }
    }

    /**
     * The board's options are ordered up, all, down, which is why index 1 in syncDevices means
     * all. The ruler's changes go to onRulerIntensityChanged.
     */
    public final void initOptionBar() {
        ArrayList<Bitmap> normalBitmaps = new ArrayList<>(java.util.Arrays.asList(
                BitmapFactory.decodeResource(getResources(), DrawableRes.btn_control_up_normal),
                BitmapFactory.decodeResource(getResources(), DrawableRes.btn_control_all_noraml),
                BitmapFactory.decodeResource(getResources(), DrawableRes.btn_control_down_normal)
        ));
        ArrayList<Bitmap> selectedBitmaps = new ArrayList<>(java.util.Arrays.asList(
                BitmapFactory.decodeResource(getResources(), DrawableRes.btn_control_up_selected),
                BitmapFactory.decodeResource(getResources(), DrawableRes.btn_control_all_selected),
                BitmapFactory.decodeResource(getResources(), DrawableRes.btn_control_down_selected)
        ));
        binding.operationBoard.setBitmaps(normalBitmaps, selectedBitmaps);
        binding.operationBoard.setOnOptionChangeListener(this::onOperationBoardIndexChanged);
        binding.rulerView.setOnScaleChangeListener(this::onRulerIntensityChanged);
    }
}
