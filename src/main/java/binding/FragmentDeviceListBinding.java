/*
 * Maps the device list layout into a three-slot array: slot 0 is the root, slot 1 the navigation
 * view kept as navigationView, and slot 2 the nav host, found by id but not kept. With no
 * variables, dirtyFlags only records whether a first pass is owed. invalidateAll sets it, and
 * executeBindings clears it without touching any view.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.PlainBinding;
import app.ui.IdRes;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Binds the main screen's device list (layout fragment_device_list): the navigation view that
 * switches between the fixtures and groups lists. The nav host itself is found by id. The layout
 * has no variables.
 */
public class FragmentDeviceListBinding extends PlainBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 and 2 are found by these ids; the root in slot 0 comes from its binding tag,
        // which the constructor then clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.navigationView, 1);
        sViewsWithIds.put(IdRes.nav_device_list, 2);
    }

    public final BottomNavigationView navigationView;
    public long dirtyFlags = -1;

    public FragmentDeviceListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public FragmentDeviceListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.navigationView = (BottomNavigationView) bindings[1];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 0x1 and requests the one rebind this binding ever needs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
}
