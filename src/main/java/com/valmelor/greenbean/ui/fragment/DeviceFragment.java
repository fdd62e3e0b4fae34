/*
 * Device screen: a ViewPager2 whose pages and tab titles come from DeviceFragmentViewModel, plus a
 * switch button and back-key handling. Each selected page position goes to DeviceFragmentViewModel
 * together with the shared MainViewModel. Pager drags hide the bottom console until scrolling
 * stops. The switch button and the back key both flip the scene/device flag in the shared
 * MainPageModel before leaving the screen. initView and initData use both view models, so
 * initViewModel must have run before them.
 */
package com.valmelor.greenbean.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import binding.FragmentDeviceBinding;
import app.ui.IdRes;
import app.ui.LayoutRes;
import app.ui.adapter.FragmentListAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.valmelor.greenbean.base.BaseBindingFragment;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.viewmodel.DeviceFragmentViewModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import java.util.ArrayList;

import androidx.navigation.Navigation;

public class DeviceFragment extends BaseBindingFragment<FragmentDeviceBinding> {

    public MainViewModel mainViewModel;
    public DeviceFragmentViewModel deviceFragmentViewModel;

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
        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so a recreated view does not pile up observers.
        mainViewModel.isShowGel().observe(getViewLifecycleOwner(), this::updateLightElevation);
    }

    @Override
    public void initView() {
        // Binding expressions follow the fragment lifecycle here, not the view lifecycle used for
        // the observer above.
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

        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Passes the shared MainViewModel along with the zero-based page position.
                deviceFragmentViewModel.setPageChangePosition(mainViewModel, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

                // Only dragging and idle are handled; SCROLL_STATE_SETTLING keeps the state the
                // drag set, so the console comes back only once the page has come to rest.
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
     * With showGel true, the gel view gets z 1 and the pager z 2, so the pager draws above the gel
     * and both sit above views left at z 0; with false, both return to 0.
     */
    private void updateLightElevation(Boolean showGel) {
        binding.lightGelView.setZ(showGel ? 1 : 0);
        binding.viewPager.setZ(showGel ? 2 : 0);
    }

    /**
     * Bound into the layout; each method stores the position of the effect, CCT or color sub-pager
     * in DeviceFragmentViewModel.
     */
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

        // Same toggle as onSwitchToDeviceClick. setEnabled(false) is called before the call on
        // the dispatcher; keep that order.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MainPageModel mainPageModel = DeviceFragment.getMainViewModel(DeviceFragment.this).getMainPageModelValue();
                mainPageModel.setSceneSwitchToDevice(!mainPageModel.isSceneSwitchToDevice());
                DeviceFragment.getMainViewModel(DeviceFragment.this).setMainPageModel(mainPageModel);
                // Disabling first makes the dispatcher pass the re-sent press to the next enabled
                // callback or to the activity, instead of back into this one; the callback stays
                // disabled afterwards.
                setEnabled(false);
                DeviceFragment.this.requireActivity().getOnBackPressedDispatcher().onBackPressed();
            }
        };

        // Tied to the view lifecycle owner, so the callback is removed along with the view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);
    }

    /**
     * Reads the current MainPageModel, flips the flag on that same object, publishes it again
     * through setMainPageModel and pops the main nav host's back stack.
     */
    private void onSwitchToDeviceClick(View view) {
        MainPageModel mainPageModel = mainViewModel.getMainPageModelValue();
        mainPageModel.setSceneSwitchToDevice(!mainPageModel.isSceneSwitchToDevice());
        mainViewModel.setMainPageModel(mainPageModel);
        Navigation.findNavController(requireActivity(), IdRes.nav_host_main).popBackStack();
    }

    public final void setupViewPager() {
        // The size of this list sets the number of pages and, through the mediator below, the
        // number of tabs.
        ArrayList<Fragment> fragmentList = deviceFragmentViewModel.getFragmentList(context, mainViewModel);
        FragmentListAdapter adapter = new FragmentListAdapter(this);
        adapter.setItems(fragmentList);
        binding.viewPager.setAdapter(adapter);

        // TabLayoutMediator.attach needs the pager to have an adapter already, so this must follow
        // setAdapter.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> configureTab(tab, position)).attach();
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        // The title text comes entirely from the view model, which gets the context, the
        // MainViewModel and the position.
        String tabName = deviceFragmentViewModel.getTabName(context, mainViewModel, position);
        tab.setText(tabName);
    }
}
