/*
 * Shows the groups of the current scene in a RecyclerView and keeps them in step with the
 * activity-scoped MainViewModel. The MainPageModel LiveData feeds onMainPageUpdated, which submits
 * the list, works out the all-groups on/off state and the selection, and moves the intensity
 * ruler. User actions on rows, the ruler, the option bar and the all-on/off controls call
 * view-model update methods and then rebind every row, and many of them set ignoreNextUpdate first
 * so the one emission they cause is skipped. The locate button runs a DynamicTimerUtil that blinks
 * a group through ControlPackage. initViewModel must run before initView, and the adapter and
 * binding must exist before the observer first fires.
 */
package app.control;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.valmelor.greenbean.base.BaseBindingFragment;
import com.valmelor.greenbean.ble.agreement.ControlPackage;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.utils.DynamicTimerUtil;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import app.binding.GroupBinding;
import app.ui.R;
import app.ui.adapter.GroupAdapter;

import com.chad.library.adapter4.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.navigation.Navigation;

public class GroupFragment extends BaseBindingFragment<GroupBinding> {

    /**
     * Created in initView, it runs the locate blink sequence and is stopped in onDestroy; while it
     * runs, further locate clicks are ignored.
     */
    public DynamicTimerUtil timerUtil;

    public static GroupFragment newInstance() {
        return new GroupFragment();
    }

    public MainViewModel viewModel;

    public GroupAdapter adapter;

    /**
     * One-shot skip flag: the next MainPageModel emission, whatever caused it, is dropped and the
     * flag is cleared. Handlers set it before a view-model update and then rebind the rows
     * themselves, so the emission that update causes does not resubmit the list.
     */
    public boolean ignoreNextUpdate = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_int;
    }

    @Override
    public void initViewObservable() {
        viewModel.getMainPageModel().observe(getViewLifecycleOwner(), this::onMainPageUpdated);
    }

    private void onMainPageUpdated(MainPageModel model) {
        if (ignoreNextUpdate) {
            ignoreNextUpdate = false;
            return;
        }

        // submitList runs before the empty check, so the adapter is handed the list, empty or
        // null, before any early return.
        List<GroupModel> groupList = model.getCurrentScene().getGroupList();
        adapter.submitList(groupList);
        // With no groups the all-groups on/off state is set off, and selection and ruler are left
        // unchanged.
        if (groupList == null || groupList.isEmpty()) {
            viewModel.setAllGroupOnOffMachineState(false);
            return;
        }

        // anyOn becomes true when at least one group is on; the loop stops at the first one found.
        boolean anyOn = false;
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).isOnOffMachine()) {
                anyOn = true;
                break;
            }
        }
        viewModel.setAllGroupOnOffMachineState(anyOn);

        // Selection and the ruler are updated only while some group is on. Example: three groups,
        // stored position 1, board index 0 gives only group 1 selected, with its intensity sent to
        // allGroupInt and the ruler; with board index 1 all three are selected.
        if (anyOn) {
            for (int i = 0; i < groupList.size(); i++) {
                if (i == viewModel.getGroupListItemPositionValue()) {
                    groupList.get(i).setSelected(true);
                    viewModel.setAllGroupInt(groupList.get(i).getIntensity());
                }
                if (viewModel.getGroupOperationBoardIndexValue() == 1) {
                    groupList.get(i).setSelected(true);
                }
            }
            // The stored item position must be a valid index into this list here, or get throws.
            binding.groupRuler.setCurrentValue(
                    groupList.get(viewModel.getGroupListItemPositionValue()).getIntensity());
        }
    }

    /**
     * Rebinds each row one at a time; the count comes from the view model's current model rather
     * than the adapter, so the two lists are expected to have the same size.
     */
    public final void notifyAllGroupsChanged() {
        MainPageModel model = viewModel.getMainPageModelValue();
        for (int i = 0; i < model.getCurrentScene().getGroupList().size(); i++) {
            adapter.notifyItemChanged(i);
        }
    }

    @Override
    public void initView() {
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
        binding.setAllOnOffListener(new AllOnOffListener());
        binding.setAllOnOffLongClickListener(new AllOnOffLongClickListener());

        timerUtil = new DynamicTimerUtil();
        initRvAdapter();
        initOptionBar();
    }

    @Override
    public void initData() {}

    @Override
    public void initViewModel() {
        // Scoped to the activity, so this fragment shares one MainViewModel with the activity and
        // anything else that asks for it the same way.
        viewModel = getActivityScopeViewModel(MainViewModel.class);
    }

    public final void initRvAdapter() {
        SimpleItemAnimator itemAnimator = (DefaultItemAnimator) binding.rvGroup
                .getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false); // 关闭 change 动画
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        binding.rvGroup.setLayoutManager(linearLayoutManager);
        // getDimension returns pixels as a float; the cast truncates it.
        int topPadding = (int)
                context.getResources().getDimension(R.dimen.dp_18);
        binding.rvGroup.addItemDecoration(new TopSpacingDecoration(topPadding));

        adapter = new GroupAdapter();
        binding.rvGroup.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onGroupItemClick);
        adapter.addOnItemChildClickListener(R.id.img_btn_group_locate, this::onLocateClick);
        adapter.addOnItemChildClickListener(R.id.img_btn_switch, this::onOnOffClick);
        adapter.addOnItemChildLongClickListener(R.id.img_btn_switch, this::onOnOffLongClick);
        // Intensity changes from a row: only changes flagged as user operations update the view
        // model, the ruler and the rows.
        adapter.setListener(new GroupAdapter.GroupListener() {
            @Override
            public void onValueChanged(int index, int value, boolean isFromUserOperation) {
                if (isFromUserOperation) {
                    ignoreNextUpdate = true;
                    viewModel.updateGroupIntensity(index, value);
                    binding.groupRuler.setCurrentValue(value);
                    notifyAllGroupsChanged();
                }
            }

            @Override
            public void onTrackingStopped() {}
        });
        adapter.addOnItemChildClickListener(R.id.img_btn_more, this::onMoreClick);
    }

    /**
     * Makes the clicked group current in the view model, then navigates to the device screen; the
     * flag keeps the list from being resubmitted for that update.
     */
    private void onGroupItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        GroupModel item = (GroupModel) adapter.getItem(position);
        if (item == null) {
            return;
        }
        ignoreNextUpdate = true;
        viewModel.updateCurrentGroup(item);
        Navigation.findNavController(requireActivity(), R.id.nav_host_main).navigate(R.id.action_deviceListFragment_to_deviceFragment);
    }

    /**
     * Starts the blink for the clicked group unless one is already running. The scene id and row
     * position are captured now, so every tick targets the same scene and row even if the current
     * scene changes meanwhile.
     */
    private void onLocateClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        GroupModel item = (GroupModel) adapter.getItem(position);
        if (item == null || timerUtil.isRunning()) {
            return;
        }
        int currentSceneId =
                viewModel.getMainPageModelValue().getCurrentScene().getSceneId();
        timerUtil.initializeAndStart(index -> postToggleFindTheLight(item, currentSceneId, position, index));
    }

    /**
     * Timer ticks are posted to the UI thread because toggleFindTheLight touches the adapter.
     */
    private void postToggleFindTheLight(GroupModel item, int currentSceneId, int position, int index) {

        requireActivity().runOnUiThread(() -> {
            toggleFindTheLight(index, item, currentSceneId, position);
        });
    }

    private void toggleFindTheLight(int index, GroupModel item, int currentSceneId, int position) {
        // For index 0, 1, 2, 3 the group goes to 100, 0, 100, 0. At index 4 it gets its own
        // intensity back. Demo scenes change only the UI flag and send nothing.
        if (index + 1 == DynamicTimerUtil.TICK_COUNT) {
            item.setFindTheLight(false);
            if (!viewModel.getMainPageModelValue().getCurrentScene().isDemoScene()) {
                ControlPackage.getInstance()
                        .setGroupInt(currentSceneId, item.getGroupId(), item.getIntensity());
            }
        } else {
            // (index + 1) % 2 == 1 holds for even index: index 2 gives 3 % 2 = 1, so the flag is
            // on and 100 is sent; index 1 gives 0, so the flag is off and 0 is sent.
            item.setFindTheLight((index + 1) % 2 == 1);
            if (!viewModel.getMainPageModelValue().getCurrentScene().isDemoScene()) {
                ControlPackage.getInstance()
                        .setGroupInt(currentSceneId, item.getGroupId(), (index + 1) % 2 == 1 ? 100 : 0);
            }
        }
        // Only the located row is rebound at each tick.
        adapter.notifyItemChanged(position);
    }

    /**
     * Short press passes false and long press passes true as the last argument of
     * updateGroupOnOffMachineState; both then rebind every row.
     */
    private void onOnOffClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        GroupModel item = (GroupModel) adapter.getItem(position);
        if (item == null) {
            return;
        }
        ignoreNextUpdate = true;
        viewModel.updateGroupOnOffMachineState(item, position, false);
        notifyAllGroupsChanged();
    }

    private boolean onOnOffLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        GroupModel item = (GroupModel) adapter.getItem(position);
        if (item == null) {
            // Returns true even for a missing item, so the long press always counts as handled.
            return true;
        }
        ignoreNextUpdate = true;
        viewModel.updateGroupOnOffMachineState(item, position, true);
        notifyAllGroupsChanged();
        return true;
    }

    private void onMoreClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        GroupModel item = (GroupModel) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // The host activity must implement GroupItemActionListener, or this cast throws;
        // getActivity is null once the fragment is detached, and then no callback is made.
        GroupItemActionListener listener = (GroupItemActionListener) getActivity();
        if (listener != null) {
            listener.onGroupAction(item, viewModel.getMainPageModelValue().getCurrentScene().getSceneId(), position);
        }
    }

    public final void initOptionBar() {
        // Two lists of three bitmaps, normal then selected, each in the same up, all, down order.
        binding.optionBar.setBitmaps(
                new ArrayList<>(Arrays.asList(
                        BitmapFactory.decodeResource(getResources(), R.drawable.btn_control_up_normal),
                        BitmapFactory.decodeResource(getResources(), R.drawable.btn_control_all_noraml),
                        BitmapFactory.decodeResource(getResources(), R.drawable.btn_control_down_normal))),
                new ArrayList<>(Arrays.asList(
                        BitmapFactory.decodeResource(getResources(), R.drawable.btn_control_up_selected),
                        BitmapFactory.decodeResource(getResources(), R.drawable.btn_control_all_selected),
                        BitmapFactory.decodeResource(getResources(), R.drawable.btn_control_down_selected))));
        binding.optionBar.setOnOptionChangeListener(this::onOptionChanged);
        binding.groupRuler.setOnScaleChangeListener(this::onGroupRulerChanged);
    }

    private void onOptionChanged(int index) {
        // Does not set ignoreNextUpdate, so any emission this causes is applied in full; the
        // stored board index decides in onMainPageUpdated whether every group is selected.
        viewModel.updateGroupOperationBoardIndex(index);
        notifyAllGroupsChanged();
    }

    private void onGroupRulerChanged(int intensity) {
        // Passes the ruler value to updateGroupRulerIntensity, skips the next emission and rebinds
        // the rows here instead.
        ignoreNextUpdate = true;
        viewModel.updateGroupRulerIntensity(intensity);
        notifyAllGroupsChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timerUtil is created in initView, so it is null if the view was never created; stopping
        // it ends the ticks that post to the activity.
        if (timerUtil != null) {
            timerUtil.stop();
        }
    }

    /**
     * Set on the binding in initView for the all-groups switch. Unlike the row handlers it does
     * not set ignoreNextUpdate, so the resulting emission is submitted in full.
     */
    public class AllOnOffListener {
        public void onAllOnOffChanged(boolean on) {
            viewModel.updateAllGroupOnOffMachineState(on, false);
            notifyAllGroupsChanged();
        }
    }

    public class AllOnOffLongClickListener {
        /**
         * Same as the short-press listener but passes true as the second argument, and returns
         * true so the long press counts as handled.
         */
        public boolean onAllOnOffLongClick(View view, boolean on) {
            viewModel.updateAllGroupOnOffMachineState(on, true);
            notifyAllGroupsChanged();
            return true;
        }
    }

    /**
     * Adds topSpacing pixels above the first row only; other rows keep the zero offsets
     * RecyclerView passes in, and views with no adapter position get no offset.
     */
    public static class TopSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int topSpacing;

        public TopSpacingDecoration(int topSpacing) {
            this.topSpacing = topSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) { // Only apply to the first item
                outRect.top = topSpacing;
            }
        }
    }
}
