package com.valmelor.greenbean.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.activity.u_2;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import binding.FragmentDeviceBinding;
import app.ui.IdRes;
import app.ui.LayoutRes;
import app.ui.adapter.FragmentListAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.b_2;
import com.valmelor.greenbean.base.BaseBindingFragment;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.viewmodel.DeviceFragmentViewModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import java.util.ArrayList;

import m2.x_2;

/**
 * Hosts the device pages and their tabs. A back press toggles sceneSwitchToDevice the same way the
 * switch button does.
 */
public class DeviceFragment extends BaseBindingFragment<FragmentDeviceBinding> {

    public MainViewModel mainViewModel;
    public DeviceFragmentViewModel deviceFragmentViewModel;

    /**
     * Static accessors used from the anonymous and inner classes below.
     */
    public static MainViewModel getMainViewModel(DeviceFragment deviceFragment) {
        return deviceFragment.mainViewModel;
    }

    public static DeviceFragmentViewModel getDeviceFragmentViewModel(DeviceFragment deviceFragment) {
        return deviceFragment.deviceFragmentViewModel;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_device;
    }

    @Override
    public void initViewObservable() {
        mainViewModel.isShowGel().h(getViewLifecycleOwner(), this::updateLightElevation);
    }

    @Override
    public void initView() {
        // Setting a lifecycle owner lets LiveData used in the layout expressions update the bound
        // views.
        binding.setLifecycleOwner(this);
        binding.setMainViewModel(mainViewModel);
        binding.setDeviceFragmentViewModel(deviceFragmentViewModel);
        binding.setPageSwitchListener(new PageSwitchListener());

        setupViewPager();
    }

    @Override
    public void initViewModel() {
        mainViewModel = getActivityScopeViewModel(MainViewModel.class);
        deviceFragmentViewModel = getFragmentScopeViewModel(DeviceFragmentViewModel.class);
    }

    @Override
    public void initData() {

        // Position changes go to deviceFragmentViewModel together with mainViewModel. Dragging
        // hides the bottom console and idle shows it again; the settling state leaves it
        // unchanged.
        binding.viewPager.g(new ViewPager2.i_2() {
            @Override
            public void c(int position) {
                deviceFragmentViewModel.setPageChangePosition(mainViewModel, position);
            }

            @Override
            public void a(int state) {
                super.a(state);

                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    mainViewModel.setShowBottomConsole(false);
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    mainViewModel.setShowBottomConsole(true);
                }
            }
        });

        binding.switchToDevice.setOnClickListener(this::onSwitchToDeviceClick);
    }

    /**
     * When the gel is shown, the pager is raised above the gel view (Z 2 over 1). Otherwise both
     * return to Z 0.
     */
    private void updateLightElevation(Boolean showGel) {
        binding.lightGelView.setZ(showGel ? 1 : 0);
        binding.viewPager.setZ(showGel ? 2 : 0);
    }

    public class PageSwitchListener {

        public void onEffectPageChanged(int position) {
            deviceFragmentViewModel.setEffectSwitchPagePosition(position);
        }

        public void onCctPageChanged(int position) {
            deviceFragmentViewModel.setCctSwitchPagePosition(position);
        }

        public void onColorPageChanged(int position) {
            deviceFragmentViewModel.setColorSwitchPagePosition(position);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Same toggle as onSwitchToDeviceClick. j(false) is called before the call on
        // requireActivity().b(); keep that order.
        u_2 backPressedCallback = new u_2(true) {
            @Override
            public void d() {
                MainPageModel mainPageModel = DeviceFragment.getMainViewModel(DeviceFragment.this).getMainPageModelValue();
                // The toggled model is written back through setMainPageModel rather than relying
                // on the in-place change.
                mainPageModel.setSceneSwitchToDevice(!mainPageModel.isSceneSwitchToDevice());
                DeviceFragment.getMainViewModel(DeviceFragment.this).setMainPageModel(mainPageModel);
                j(false);
                DeviceFragment.this.requireActivity().b().k();
            }
        };

        requireActivity().b().h(getViewLifecycleOwner(), backPressedCallback);
    }

    private void onSwitchToDeviceClick(View view) {
        MainPageModel mainPageModel = mainViewModel.getMainPageModelValue();
        // Flips the flag on each click, so two clicks restore the original value.
        mainPageModel.setSceneSwitchToDevice(!mainPageModel.isSceneSwitchToDevice());
        mainViewModel.setMainPageModel(mainPageModel);
        x_2.b(requireActivity(), IdRes.nav_host_main).R();
    }

    /**
     * getTabName must map each position to the fragment at the same index in getFragmentList, or
     * tab labels and pages fall out of step.
     */
    public final void setupViewPager() {
        ArrayList<Fragment> fragmentList = deviceFragmentViewModel.getFragmentList(context, mainViewModel);
        FragmentListAdapter adapter = new FragmentListAdapter(this);
        adapter.setItems(fragmentList);
        binding.viewPager.setAdapter(adapter);

        new b_2(binding.tabLayout, binding.viewPager,
                (tab, position) -> configureTab(tab, position)).a();
    }

    private void configureTab(TabLayout.f_2 tab, int position) {
        String tabName = deviceFragmentViewModel.getTabName(context, mainViewModel, position);
        tab.r(tabName);
    }
}
