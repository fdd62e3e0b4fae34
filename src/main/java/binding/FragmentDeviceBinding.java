/*
 * Holds the device screen's views and wires them to two collaborators. setDeviceFragmentViewModel
 * observes the view model's page and sub-page positions and shows and moves the three switch
 * strips to match. setPageSwitchListener forwards the user's choices on those strips back out.
 * mainViewModel is only stored; nothing here goes through executeBindings, and all updates arrive
 * through LiveData observers tied to the binding's lifecycle owner.
 */
package binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.angcyo.tablayout.DslTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.valmelor.greenbean.ui.fragment.DeviceFragment;
import com.valmelor.greenbean.viewmodel.DeviceFragmentViewModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import app.binding.PlainBinding;
import app.ui.IdRes;

/**
 * Binds fragment_device: the page switch strips follow the selected page (CCT page: manual /
 * camera, gel page: gel / picture, effect page: CCT / HSI) and report their choice to the page
 * switch listener.
 */
public class FragmentDeviceBinding extends PlainBinding {

    public final View lightGelView;
    public final Button switchToDevice;
    public final TabLayout tabLayout;
    public final DslTabLayout cctSwitchTab;
    public final DslTabLayout colorSwitchTab;
    public final DslTabLayout effectSwitchTab;
    public final ViewPager2 viewPager;
    public MainViewModel mainViewModel;
    public DeviceFragmentViewModel deviceFragmentViewModel;
    public DeviceFragment.PageSwitchListener pageSwitchListener;

    public FragmentDeviceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        lightGelView = root.findViewById(IdRes.light_gel_view);
        switchToDevice = root.findViewById(IdRes.switch_to_device);
        tabLayout = root.findViewById(IdRes.tab_layout);
        cctSwitchTab = root.findViewById(IdRes.cct_switch_tab);
        colorSwitchTab = root.findViewById(IdRes.color_switch_tab);
        effectSwitchTab = root.findViewById(IdRes.effect_switch_tab);
        viewPager = root.findViewById(IdRes.view_pager);
        root.setTag(null);
        setRootTag(root);
    }

    public void setMainViewModel(@Nullable MainViewModel mainViewModel) {
        this.mainViewModel = mainViewModel;
    }

    public void setDeviceFragmentViewModel(@Nullable DeviceFragmentViewModel viewModel) {
        this.deviceFragmentViewModel = viewModel;
        // Observers are tied to getLifecycleOwner(), so the owner has to be set on the binding
        // before this call; each call adds a further set of observers and does not remove earlier
        // ones.
        LifecycleOwner owner = getLifecycleOwner();
        viewModel.getPagePosition().observe(owner, position -> {
            // Exactly one strip is visible for each of the three known pages; any other position
            // hides all three.
            cctSwitchTab.setVisibility(position == DeviceFragmentViewModel.PAGE_CCT ? View.VISIBLE : View.GONE);
            colorSwitchTab.setVisibility(position == DeviceFragmentViewModel.PAGE_GEL ? View.VISIBLE : View.GONE);
            effectSwitchTab.setVisibility(position == DeviceFragmentViewModel.PAGE_EFFECT ? View.VISIBLE : View.GONE);
        });
        // Each strip follows its own position LiveData, so a hidden strip still holds the right
        // tab for when its page is shown again.
        viewModel.getCctSwitchPagePosition().observe(owner, position -> cctSwitchTab.setCurrentItem(position, false, false));
        viewModel.getColorSwitchPagePosition().observe(owner, position -> colorSwitchTab.setCurrentItem(position, false, false));
        viewModel.getEffectSwitchPagePosition().observe(owner, position -> effectSwitchTab.setCurrentItem(position, false, false));
    }

    public void setPageSwitchListener(@Nullable DeviceFragment.PageSwitchListener listener) {
        this.pageSwitchListener = listener;
        // Only selections flagged fromUser reach the listener, with the target index passed on
        // unchanged; the listener is captured by the lambdas, not read from the pageSwitchListener
        // field.
        cctSwitchTab.setOnTabSelectedListener((from, to, reselect, fromUser) -> {
            if (fromUser) listener.onCctPageChanged(to);
        });
        colorSwitchTab.setOnTabSelectedListener((from, to, reselect, fromUser) -> {
            if (fromUser) listener.onColorPageChanged(to);
        });
        effectSwitchTab.setOnTabSelectedListener((from, to, reselect, fromUser) -> {
            if (fromUser) listener.onEffectPageChanged(to);
        });
    }
}
