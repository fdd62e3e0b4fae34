/*
 * Looks up the gel page's views by id and hands them to the GelFragmentBinding constructor with no
 * observed slots. The two setters only store their view model and request no rebind, so calling
 * them changes nothing on screen.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valmelor.greenbean.viewmodel.GelFragmentViewModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import app.ui.IdRes;

/**
 * Binds fragment_gel. The page drives its views from GelFragment, so nothing is bound from the
 * view models.
 */
public class GelFragmentBindingImpl extends GelFragmentBinding {

    public GelFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The views are passed in the order the superclass constructor takes them. A missing id
        // gives null for that view.
        super(bindingComponent, root, 0
                , root.findViewById(IdRes.gel_view)
                , root.findViewById(IdRes.touch_view)
                , root.findViewById(IdRes.ib_power_button)
                , root.findViewById(IdRes.ib_shutdown_button)
                , root.findViewById(IdRes.option_switch_view)
                , root.findViewById(IdRes.rv_function)
                , root.findViewById(IdRes.rv_preset)
                , root.findViewById(IdRes.scale_view));
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void setGelViewModel(@Nullable GelFragmentViewModel gelViewModel) {
        this.gelViewModel = gelViewModel;
    }

    @Override
    public void setMainViewModel(@Nullable MainViewModel mainViewModel) {
        this.mainViewModel = mainViewModel;
    }
}
