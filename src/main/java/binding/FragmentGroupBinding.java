/*
 * Reuses the fixtures pager binding whole: the same id table, slots and empty executeBindings, so
 * the group layout must give its tab layout and pager the same ids.
 */
package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binds the group pager (layout fragment_group), which has the same views as the fixtures pager:
 * the Intensity / White tabs and their pager.
 */
public class FragmentGroupBinding extends FragmentFixturesBinding {

    public FragmentGroupBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
