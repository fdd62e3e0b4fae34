/*
 * Wires activity_main's views to the main screen. The constructor finds the drawer root, the
 * toolbar and the included scene panel once. setViewModel makes the drawer open and close whenever
 * the view model's drawer state changes, and lets the menu button ask for it open. setActions
 * sends each toolbar and panel button to one method of MainActivity.ToolbarActions. Calling a
 * setter again adds another drawer observer, but it replaces the click listeners.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingComponent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.angcyo.tablayout.DslTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.valmelor.greenbean.ui.activity.MainActivity;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import app.binding.PlainBinding;
import app.ui.IdRes;

/**
 * Binds activity_main: the drawer follows the view model's drawer state, and the toolbar and scene
 * panel buttons call the toolbar actions.
 */
public class ActivityMainBinding extends PlainBinding {

    public final DrawerLayout drawerLayout;
    public final Toolbar toolbar;
    public final Content content;
    public MainViewModel viewModel;
    public MainActivity.ToolbarActions actions;

    /**
     * The included scene panel, layout_main_content.
     */
    public static class Content {
        public final LinearLayout sceneContainer;
        public final DslTabLayout sceneTabs;
        public final TabLayout tabLayout;
        public final ViewPager2 viewPager;

        /**
         * Lookups start at the included panel's root, so they search only that subtree and not the
         * whole activity.
         */
        Content(View root) {
            sceneContainer = root.findViewById(IdRes.scene_container);
            sceneTabs = root.findViewById(IdRes.scene_tabs);
            tabLayout = root.findViewById(IdRes.tab_layout);
            viewPager = root.findViewById(IdRes.view_pager);
        }
    }

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The cast holds only while activity_main's root element is a DrawerLayout; any other root
        // throws ClassCastException here.
        drawerLayout = (DrawerLayout) root;
        toolbar = root.findViewById(IdRes.toolbar);
        content = new Content(root.findViewById(IdRes.content));
        // Clears whatever tag the inflated root carries before setRootTag(root) stores its own.
        root.setTag(null);
        setRootTag(root);
    }

    public void setViewModel(@Nullable MainViewModel viewModel) {
        this.viewModel = viewModel;
        // Maps both values to the start-side drawer: true opens it and false closes it. A drawer
        // the user closes by swiping is not written back to the view model here.
        viewModel.getDrawerState().observe(getLifecycleOwner(), open -> {
            if (open) {
                drawerLayout.openDrawer(GravityCompat.START);
            } else {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        View root = getRoot();
        // The button only asks for the drawer to open; the observer above does the opening.
        root.findViewById(IdRes.btn_menu).setOnClickListener(v -> viewModel.setDrawerState(true));
    }

    public void setActions(@Nullable MainActivity.ToolbarActions actions) {
        this.actions = actions;
        View root = getRoot();
        // Each lambda captures the parameter rather than the field, so pointing the buttons at
        // another target takes a new setActions call.
        root.findViewById(IdRes.btn_settings).setOnClickListener(v -> actions.openSettings());
        root.findViewById(IdRes.btn_more).setOnClickListener(v -> actions.onMoreClick());
        root.findViewById(IdRes.btn_new_scene).setOnClickListener(v -> actions.createScene());
        root.findViewById(IdRes.btn_edit_scene).setOnClickListener(v -> actions.onEditSceneClick());
        root.findViewById(IdRes.btn_add_device).setOnClickListener(v -> actions.onAddDeviceClick());
        root.findViewById(IdRes.btn_scan).setOnClickListener(v -> actions.openCameraScan());
        root.findViewById(IdRes.btn_nfc).setOnClickListener(v -> actions.onNfcAddScene());
    }
}
