/*
 * Lets the user pick scanned devices for a new group and flash one of them to find it. The view
 * model's page model feeds the device list. Outside a demo scene the activity also registers with
 * DeviceDataSource, so devices added or removed on the same network id update that model, and it
 * unregisters in onDestroy. Row taps and select-all go to the view model, while the setup button,
 * in new-group mode, builds and inserts a GroupModel and returns it as the result before
 * finishing. The locate icon starts a DynamicTimerUtil that flashes the chosen device.
 */
package com.valmelor.greenbean.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.valmelor.greenbean.base.BaseActivity;
import com.valmelor.greenbean.ble.DataSourceListener;
import com.valmelor.greenbean.ble.DeviceDataSource;
import com.valmelor.greenbean.ble.agreement.ControlPackage;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.ScanDeviceModel;
import com.valmelor.greenbean.model.page.NewGroupPageModel;
import com.valmelor.greenbean.utils.DynamicTimerUtil;
import com.valmelor.greenbean.viewmodel.NewGroupViewModel;

import java.util.List;

import com.chad.library.adapter4.BaseQuickAdapter;

import app.ui.adapter.DeviceListAdapter;
import app.binding.NewGroupBinding;
import app.ui.DimenIds;
import app.ui.IdRes;
import app.ui.LayoutRes;

/**
 * 新建分组
 */
public class NewGroupActivity extends BaseActivity
		implements
		View.OnClickListener,
		DataSourceListener {

	/**
	 * 适配器
	 */
	public DeviceListAdapter adapter;

	/**
	 * 动态计时器工具
	 */
	public DynamicTimerUtil timerUtil;

	@Override
	public int getLayoutId() {
		return LayoutRes.activity_new_group;
	}

	@Override
	public Class getViewModelClass() {
		return NewGroupViewModel.class;
	}

	/**
	 * The page model and its scene must be set before this runs, since both are dereferenced here.
	 */
	@Override
	public void initView() {
		// 是否是演示场景
		boolean isDemoScene = ((NewGroupViewModel) viewModel).getNewGroupPageModelValue().getSceneModel().isDemoScene();
		// Demo scenes are not registered with DeviceDataSource, so its device callbacks do not
		// reach this screen.
		if (!isDemoScene) {
			// 添加监听器
			DeviceDataSource.getInstance().addListener(this);
		}

		// 视图数据观察器
		((NewGroupViewModel) viewModel).getNewGroupPageModel().observe(this, (model) -> applyScanDevices(model));
	}

	/**
	 * Setting the lifecycle owner and view model on the binding lets layout expressions observe
	 * LiveData. Then the launching intent goes to the view model, and the timer and list are
	 * built.
	 */
	@Override
	public void initViewModel() {
		// 绑定当前页面
		((NewGroupBinding) binding).setLifecycleOwner(this);
		
		// 绑定视图模型
		((NewGroupBinding) binding).setViewModel((NewGroupViewModel) viewModel);

		// 给视图模型设置页面的初始化数据
		((NewGroupViewModel) viewModel).setPageInitData(getIntent());

		// 定时器
		this.timerUtil = new DynamicTimerUtil();

		// 初始化RecyclerView
		initRecyclerView();
	}

	@Override
	public void initViewObservable() {
		// 返回
		((NewGroupBinding) binding).toolbar.setNavigationOnClickListener(view -> onBackClick(view));

		// 全选
		((NewGroupBinding) binding).llSelectAll.setOnClickListener(this);

		// 设置组
		((NewGroupBinding) binding).btnSetupGroup.setOnClickListener(this);
	}

	/**
	 * 初始化 RecyclerView
	 */
	public final void initRecyclerView() {
		// 去除列表刷新的动画
		SimpleItemAnimator itemAnimator = (androidx.recyclerview.widget.DefaultItemAnimator) ((NewGroupBinding) binding).recyclerView.getItemAnimator();
		// The cast assumes a DefaultItemAnimator, and the null check covers a list with no
		// animator. Without change animations, the frequent notifyItemChanged calls from the
		// locate flash redraw rows with no cross-fade.
		if (itemAnimator != null) {
			itemAnimator.setSupportsChangeAnimations(false);
		}
		
		// 设置RecyclerView的布局方向
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		((NewGroupBinding) binding).recyclerView.setLayoutManager(layoutManager);
		
		// 适配器
		adapter = new DeviceListAdapter();
		
		// 设置加载视图
		adapter.setStateViewEnable(true);
		// The adapter shows this loading layout in place of rows when it has no items, as enabled
		// by setStateViewEnable.
		adapter.setStateViewLayout(
				this,
				LayoutRes.recyclerview_loading_view);
		
		// 添加间距
		((NewGroupBinding) binding).recyclerView.addItemDecoration(
				new ItemSpacingDecoration(
						(int) getResources().getDimension(DimenIds.dp_18),
						(int) getResources().getDimension(DimenIds.dp_9)));
		// Row taps pass only the position; the view model decides how the selection changes.
		adapter.setOnItemClickListener((baseItemAdapter, view, position) -> onDeviceItemClick(baseItemAdapter, view, position));
		
		// 定位按钮
		adapter.addOnItemChildClickListener(
				IdRes.iv_fixtures_locate,
				(baseItemAdapter, view, position) -> onLocateClick(baseItemAdapter, view, position));

		// 设置适配器
		((NewGroupBinding) binding).recyclerView.setAdapter(adapter);
	}

	/**
	 * RecyclerView间距
	 */
	public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

		/**
		 * Pixel values, converted from dimension resources by the caller; this screen passes dp_18
		 * for the top and dp_9 for the bottom.
		 */
		public final int topOffset;
		public final int bottomOffset;

		public ItemSpacingDecoration(int topOffset, int bottomOffset) {
			this.topOffset = topOffset;
			this.bottomOffset = bottomOffset;
		}

		/**
		 * topOffset goes only on the item for which parent.getChildAdapterPosition(view) returns 0. bottomOffset goes
		 * under every item, including the last.
		 */
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, so such a
			// view gets no top offset.
			if (parent.getChildAdapterPosition(view) == 0) {
				outRect.top = topOffset;
			}
			outRect.bottom = bottomOffset;
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// 全选
		if (id == IdRes.ll_select_all) {
			((NewGroupViewModel) viewModel).updateSelectAllDevicesState();
		// 设置组
		} else if (id == IdRes.btn_setup_group) {
			// Outside new-group mode the button only closes the screen, with no result set.
			if (((NewGroupViewModel) viewModel).getNewGroupPageModelValue().isNewGroup()) {
				// 创建组模型
				GroupModel groupModel = ((NewGroupViewModel) viewModel).createGroup(this);
				// 插入组模型
				((NewGroupViewModel) viewModel).insertGroup(this,groupModel);
				// 将GroupModel作为结果返回
				Intent intent = new Intent();
				intent.putExtra("IS_ADD_STATE", true);
				// putExtra accepts GroupModel here only because it is Serializable or Parcelable.
				intent.putExtra("GROUP", groupModel);
				// The group travels under the key GROUP and the flag under IS_ADD_STATE.
				setResult(RESULT_OK, intent);
			}
			// Runs in both branches, so any result set above is delivered when this activity
			// closes.
			finish();
		}
	}

	/**
	 * 返回
	 *
	 * @param view
	 */
	private void onBackClick(View view) {
		finish();
	}

	/**
	 * 当设备 item 点击时
	 *
	 * @param baseItemAdapter 适配器
	 * @param view            被点击的 item
	 * @param position        被点击的 item 下标
	 */
	private void onDeviceItemClick(BaseQuickAdapter<ScanDeviceModel, ?> baseItemAdapter, View view, int position) {
		// 更新状态
		((NewGroupViewModel) viewModel).updateSelectDevices(position);
	}

	/**
	 * 定位设备
	 *
	 * @param baseItemAdapter
	 * @param view
	 * @param position
	 */
	private void onLocateClick(BaseQuickAdapter<ScanDeviceModel, ?> baseItemAdapter, View view, int position) {
		// getItem can return null for a position the list no longer holds, hence the check.
		ScanDeviceModel scanDeviceModel = baseItemAdapter.getItem(position);
		if (scanDeviceModel != null) {
			DeviceModel model = scanDeviceModel.getDeviceModel();
			// Only one device can flash at a time: taps while the timer runs are ignored, even on
			// a different row.
			if (!timerUtil.isRunning()) {
				// The timer callback receives the tick count, and scheduleFindTheLight moves the
				// work onto the UI thread.
				timerUtil.initializeAndStart(currentCount -> scheduleFindTheLight(scanDeviceModel, model, position, currentCount));
			}
		}
	}

	/**
	 * 根据定义的模式，在每个计时器滴答中启动寻找灯光任务
	 *
	 * @param scanDeviceModel 扫描设备模型
	 * @param deviceModel     设备模型
	 * @param position        位置
	 * @param currentCount    当前计数
	 */
	private void scheduleFindTheLight(ScanDeviceModel scanDeviceModel, DeviceModel deviceModel, int position, int currentCount) {
		// 在主线程中执行
		runOnUiThread(() -> toggleFindTheLight(currentCount, scanDeviceModel, deviceModel, position));
	}

	/**
	 * 判断当前状态，发送亮度信号到设备
	 */
	private void toggleFindTheLight(int currentCount, ScanDeviceModel scanDeviceModel, DeviceModel deviceModel, int position) {
		// Odd ticks mark the row and send intensity 100; even ticks clear it and send 0. For
		// currentCount 0, nextCount is 1, so the row is marked and 100 is sent. For currentCount
		// 1, nextCount is 2, so 0 is sent.
		int nextCount = currentCount + 1;
		// When nextCount reaches TICK_COUNT the flash ends: the mark is cleared and the device's
		// own getIntensity() value is sent back instead of 0 or 100.
		if (nextCount == DynamicTimerUtil.TICK_COUNT) {
			scanDeviceModel.setFindTheLight(false);
			ControlPackage.getInstance().setSingleInt(deviceModel.getNetworkID(), deviceModel.getAddress(), deviceModel.getIntensity());
		} else {
			scanDeviceModel.setFindTheLight(nextCount % 2 == 1);
			ControlPackage.getInstance().setSingleInt(deviceModel.getNetworkID(), deviceModel.getAddress(), nextCount % 2 == 1 ? 100 : 0);
		}
		// Redraws only the flashing row, using the position captured when the locate icon was
		// tapped.
		adapter.notifyItemChanged(position);
	}

	/**
	 * 应用扫描设备
	 * @param newGroupPageModel
	 */
	private void applyScanDevices(NewGroupPageModel newGroupPageModel) {
		// Hands the adapter the same list object the page model holds; addDevice and removeDevice
		// edit that list in place before republishing it.
		adapter.submitList(newGroupPageModel.getScanDevices());
	}

	@Override
	public void addDevice(DeviceModel deviceModel) {
		NewGroupPageModel newGroupPageModel = ((NewGroupViewModel) viewModel).getNewGroupPageModelValue();
		// Devices from another network are ignored: the scene id is compared with the device's
		// network id.
		if (newGroupPageModel.getSceneModel().getSceneId() != deviceModel.getNetworkID()) {
			return;
		}
		// 创建扫描设备模型
		ScanDeviceModel scanDeviceModel = new ScanDeviceModel(newGroupPageModel.isSelectAllDevices(), deviceModel);
		// The list is edited in place, then the same model is passed back to setNewGroupPageModel
		// to publish the change.
		newGroupPageModel.getScanDevices().add(scanDeviceModel);
		((NewGroupViewModel) viewModel).setNewGroupPageModel(newGroupPageModel);
	}

	@Override
	public void removeDevice(DeviceModel deviceModel) {
		NewGroupPageModel newGroupPageModel = ((NewGroupViewModel) viewModel).getNewGroupPageModelValue();
		if (newGroupPageModel.getSceneModel().getSceneId() != deviceModel.getNetworkID()) {
			return;
		}
		List<ScanDeviceModel> scanDeviceModels = newGroupPageModel.getScanDevices();
		// Devices are matched by getKey(), and the loop stops at the first match, so one call
		// removes at most one entry.
		for (int i = 0; i < scanDeviceModels.size(); i++) {
			if (scanDeviceModels.get(i).getDeviceModel().getKey().equals(deviceModel.getKey())) {
				scanDeviceModels.remove(i);
				break;
			}
		}
		((NewGroupViewModel) viewModel).setNewGroupPageModel(newGroupPageModel);
	}

	/**
	 * Updates to an existing device are not applied to this list.
	 */
	@Override
	public void updateDevice(DeviceModel deviceModel) {

	}

	@Override
	public void addOtaDevice(DeviceModel deviceModel) {

	}

	@Override
	public void onDestroy() {
		// Repeats initView's demo-scene test so removal matches registration.
		super.onDestroy();
		// 是否是演示场景
		boolean isDemoScene = ((NewGroupViewModel) viewModel).getNewGroupPageModelValue().getSceneModel().isDemoScene();
		if (!isDemoScene) {
			// 移除监听器
			DeviceDataSource.getInstance().removeListener(this);
		}

		// Stopping the timer ends any locate flash still in progress along with the screen.
		if (timerUtil != null) {
			timerUtil.stop();
		}
	}

}
