/*
 * Connects the nested navigation host's controller to navigationView, so that picking an item
 * there navigates inside that host; the observable and data hooks do nothing.
 */
package com.valmelor.greenbean.ui.fragment;

import androidx.navigation.fragment.NavHostFragment;

import binding.FragmentDeviceListBinding;
import app.ui.IdRes;
import app.ui.LayoutRes;

import com.valmelor.greenbean.base.BaseBindingFragment;

import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

public class DeviceListFragment extends BaseBindingFragment<FragmentDeviceListBinding> {

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_device_list;
    }

    @Override
    public void initViewObservable() {

    }

    @Override
    public void initView() {
        // The host is looked up in the child fragment manager; if it is not found, the view is
        // left unwired and nothing throws.
        NavHostFragment navHostFragment = (NavHostFragment) getChildFragmentManager().findFragmentById(IdRes.nav_device_list);
        if (navHostFragment != null) {
            NavController navController = navHostFragment.getNavController();
            NavigationUI.setupWithNavController(binding.navigationView, navController);
        }
    }

    @Override
    public void initData() {

    }

}
