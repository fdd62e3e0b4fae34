/*
 * Two-tab group control pager with tabs titled intensity and white, each holding a new
 * app.control.GroupFragment. Pager drags hide the shared bottom console until the pager is idle
 * again. Selecting the second tab makes the activity-scoped MainViewModel run send5600CctCommand.
 * The tab titles are set from the page positions by the mediator attached last.
 */
package com.valmelor.greenbean.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import binding.FragmentGroupBinding;
import app.ui.LayoutRes;
import app.ui.StringRes;
import app.ui.adapter.SettingsFragmentAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.valmelor.greenbean.base.BaseBindingFragment;
import com.valmelor.greenbean.utils.LogUtil;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupFragment extends BaseBindingFragment<FragmentGroupBinding> {

    /**
     * Set in initViewModel and read by the pager callbacks registered in setupViewPager.
     */
    public MainViewModel mainViewModel;

    public static MainViewModel getMainViewModel(GroupFragment groupFragment) {
        return groupFragment.mainViewModel;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_group;
    }

    @Override
    public void initViewObservable() {

    }

    @Override
    public void initView() {
        setupViewPager();
    }

    @Override
    public void initViewModel() {
        mainViewModel = getActivityScopeViewModel(MainViewModel.class);
    }

    @Override
    public void initData() {

    }

    public final void setupViewPager() {
        SettingsFragmentAdapter tabFragmentAdapter = new SettingsFragmentAdapter(this);

        // Two separate instances, one per tab. The order must match configureTab and the position
        // check in onPageSelected().
        List<Fragment> fragments = Arrays.asList(
                app.control.GroupFragment.newInstance(),
                app.control.GroupFragment.newInstance()
        );

        // The copy gives a resizable ArrayList; the list from Arrays.asList has a fixed size.
        ArrayList<Fragment> fragmentList = new ArrayList<>(fragments);

        tabFragmentAdapter.setItems(fragmentList);
        binding.viewPager.setAdapter(tabFragmentAdapter);
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Dragging hides the console and idle shows it again; SCROLL_STATE_SETTLING leaves it
            // hidden.
            @Override

            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    mainViewModel.setShowBottomConsole(false);
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    mainViewModel.setShowBottomConsole(true);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // position=0是强度,position=1是白光
                if (position == 1) {
                    // Only moving to position 1 sends the command, and the log text marks the call
                    // as coming from the group screen.
                    LogUtil.i("群组 send5600CctCommand");
                    getMainViewModel(GroupFragment.this).send5600CctCommand();
                }
            }
        });

        // Attached after setAdapter, because the mediator needs the adapter to count the tabs.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> configureTab(tab, position)).attach();
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        // Position 0 is titled intensity and any other position white; with the two pages here,
        // that is position 1.
        tab.setText(getString(position == 0 ? StringRes.intensity : StringRes.white));
    }
}
