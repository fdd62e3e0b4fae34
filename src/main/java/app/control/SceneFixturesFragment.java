/*
 * Shows the current scene's devices in a RecyclerView and handles three taps per row: opening the
 * device screen, blinking the device to locate it, and passing a "more" tap to the host activity.
 * The view model is fetched in initViewModel, and the observer set in initViewObservable resubmits
 * the list whenever the main page model changes. A locate tap starts the shared timer. Each tick
 * moves to the UI thread, updates the row's flag and sends an intensity command unless the scene
 * is a demo. The timer is stopped in onDestroy.
 */
package app.control;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.DeviceAdapter;

import com.valmelor.greenbean.base.BaseBindingFragment;
import com.valmelor.greenbean.ble.agreement.ControlPackage;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.utils.DynamicTimerUtil;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import app.binding.FragmentSceneFixturesBinding;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.chad.library.adapter4.BaseQuickAdapter;

import app.ui.DimenIds;
import app.ui.IdRes;
import app.ui.LayoutRes;

/**
 * 灯控fragment
 */
public class SceneFixturesFragment extends BaseBindingFragment<FragmentSceneFixturesBinding> {

    /**
     * Only the device list screen may be showing; each tap looks up its row again through
     * getItem(position), and a null result is ignored.
     */
    public DeviceAdapter deviceAdapter;
    /**
     * Fetched in initViewModel, and it must be set before initViewObservable or any click handler
     * runs.
     */
    public MainViewModel mainViewModel;

    /**
     * One timer per fragment. Its isRunning check keeps a second locate tap from starting another
     * blink.
     */
    public DynamicTimerUtil timer;

    /**
     * Demo scenes show the demo device list in place of the real one, so the list switches
     * whenever the current scene changes type.
     */
    private void updateDeviceList(MainPageModel mainPageModel) {
        // submitList replaces the adapter's list, and taps look rows up by position in whichever
        // list is current.
        if (mainPageModel.getCurrentScene().isDemoScene()) {
            deviceAdapter.submitList(mainPageModel.getDemoDeviceList());
        } else {
            deviceAdapter.submitList(mainPageModel.getDeviceList());
        }
    }

    private void onDeviceItemClick(BaseQuickAdapter<DeviceModel, ?> adapter, View view, int position) {
        DeviceModel deviceModel = adapter.getItem(position);
        if (deviceModel == null) {
            return;
        }
        // The drawer is closed and the current device is set before navigating, so the next screen
        // opens on the tapped device.
        mainViewModel.setDrawerState(false);
        mainViewModel.updateCurrentDevice(deviceModel);
        // The controller of the main nav host; its current destination decides which path below
        // runs.
        NavController controller = Navigation.findNavController(requireActivity(), IdRes.nav_host_main);
        NavDestination destination = controller.getCurrentDestination();
        if (destination != null) {
            int destinationId = destination.getId();
            // From the device list the action runs directly; if the device screen is already
            // showing, popBackStack() runs on the controller first. Any other destination, or none, navigates
            // nowhere.
            if (destinationId == IdRes.deviceListFragment) {
                controller.navigate(IdRes.action_deviceListFragment_to_deviceFragment);
            } else if (destinationId == IdRes.deviceFragment) {
                // After the pop, the action named from the device list runs again, which relies on
                // the pop leaving the controller on the device list.
                Navigation.findNavController(requireActivity(), IdRes.nav_host_main).popBackStack();
                controller.navigate(IdRes.action_deviceListFragment_to_deviceFragment);
            }
        }
    }

    /**
     * Blinks a device from the timer tick count. newIndex 1 and 3 light it at 100, 2 and 4 send 0,
     * and 5 clears the flag and restores the stored intensity. The check for 5 comes before the
     * parity test, so that odd tick restores rather than lights.
     */
    private void applyFindTheLight(int index, DeviceModel deviceModel, int position) {
        // Shifting by one makes index 0 odd, so a timer that counts from 0 lights the device on
        // its first tick.
        int newIndex = index + 1;
        if (newIndex == DynamicTimerUtil.TICK_COUNT) {
            deviceModel.setFindTheLight(false);
            MainPageModel mainPageModel = mainViewModel.getMainPageModelValue();
            // In a demo scene only the local flag changes and no command is sent.
            if (!mainPageModel.getCurrentScene().isDemoScene()) {
                // The restore sends the device's stored intensity, so the device ends at the level
                // it had before the blink, not at 0 or 100.
                ControlPackage.getInstance().setSingleInt(deviceModel.getNetworkID(), deviceModel.getAddress(), deviceModel.getIntensity());
            }
        } else {
            // The flag follows the light: it is true on odd ticks while the device is lit and
            // false on even ticks. The row redraw below shows it.
            deviceModel.setFindTheLight(newIndex % 2 == 1);
            MainPageModel mainPageModel = mainViewModel.getMainPageModelValue();
            if (!mainPageModel.getCurrentScene().isDemoScene()) {
                ControlPackage.getInstance().setSingleInt(deviceModel.getNetworkID(), deviceModel.getAddress(), (newIndex % 2 == 1) ? 100 : 0);
            }
        }
        // Redraws only the blinking row, using the position captured at the tap.
        deviceAdapter.notifyItemChanged(position);
    }

    private void onTimerTick(DeviceModel deviceModel, int position, int index) {
        // Timer ticks are handed to the UI thread before touching the model and the adapter.
        requireActivity().runOnUiThread(() -> applyFindTheLight(index, deviceModel, position));
    }

    private void onLocateClick(BaseQuickAdapter<DeviceModel, ?> adapter, View view, int position) {
        DeviceModel deviceModel = adapter.getItem(position);
        // Taps are ignored while a blink is running, so only one device blinks at a time.
        if (deviceModel == null || timer.isRunning()) {
            return;
        }
        // The lambda captures the tapped row's model and position, so every tick of this run acts
        // on that same device.
        timer.initializeAndStart(index -> onTimerTick(deviceModel, position, index));
    }

    private void onMoreClick(BaseQuickAdapter<DeviceModel, ?> adapter, View view, int position) {
        DeviceModel deviceModel = adapter.getItem(position);
        if (deviceModel == null) {
            return;
        }
        // The host activity must implement DeviceActionListener, or the cast throws
        // ClassCastException. A detached fragment gets null here, and the tap is dropped.
        DeviceActionListener listener = (DeviceActionListener) getActivity();
        if (listener != null) {
            listener.onDeviceMoreClick(deviceModel, position);
        }
    }

    public static SceneFixturesFragment newInstance() {
        return new SceneFixturesFragment();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_scene_fixtures;
    }

    @Override
    public void initViewObservable() {
        // Observing with the view's lifecycle stops updates once the view is destroyed. Each
        // change resubmits the whole list.
        mainViewModel.getMainPageModel().observe(getViewLifecycleOwner(), mainPageModel -> {
            updateDeviceList(mainPageModel);
        });
    }

    public final void initRvAdapter() {
        // The cast assumes the default animator type. getItemAnimator returns null if the animator
        // was removed, hence the check below.
        DefaultItemAnimator animator = (DefaultItemAnimator) binding.rvFixtures.getItemAnimator();
        // Change animations are off so the per-row refreshes during a blink don't cross-fade.
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        binding.rvFixtures.setLayoutManager(linearLayoutManager);
        // dp_8 goes above the first row and dp_9 below every row. getDimension gives pixels, and
        // the int cast truncates them, e.g. 8 dp at density 2.75 is 22 px.
        binding.rvFixtures.addItemDecoration(new SpacingItemDecoration((int) context.getResources().getDimension(DimenIds.dp_8), (int) context.getResources().getDimension(DimenIds.dp_9)));
        deviceAdapter = new DeviceAdapter();
        // Row taps, and the locate and more child views, each get their own handler, and all of
        // them look the row up by position.
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> onDeviceItemClick(adapter, view, position));
        deviceAdapter.addOnItemChildClickListener(IdRes.iv_fixtures_locate, (adapter, view, position) -> onLocateClick(adapter, view, position));
        deviceAdapter.addOnItemChildClickListener(IdRes.img_btn_fixtures_more, (adapter, view, position) -> onMoreClick(adapter, view, position));
        binding.rvFixtures.setAdapter(deviceAdapter);
    }

    /**
     * Top spacing goes only on the item at position 0 and bottom spacing on every item, so the gap
     * between two rows is bottomSpacing alone.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public final int topSpacing;
        public final int bottomSpacing;

        public SpacingItemDecoration(int topSpacing, int bottomSpacing) {
            this.topSpacing = topSpacing;
            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition gives NO_POSITION (-1) for a view being removed, so such a
            // view gets no top spacing but still gets the bottom spacing.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = topSpacing;
            }
            outRect.bottom = bottomSpacing;
        }
    }

    @Override
    public void initView() {
        // The timer is created before the adapter so the locate handler never sees a null timer.
        timer = new DynamicTimerUtil();
        initRvAdapter();
    }

    @Override
    public void initViewModel() {
        mainViewModel = getActivityScopeViewModel(MainViewModel.class);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initView created the timer.
        if (timer != null) {
            timer.stop();
        }
    }
}
