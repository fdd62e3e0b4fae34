/*
 * Finds the intensity page's views by id and stores them. With no observed slots and
 * PlainBinding's empty binding methods, nothing here updates those views. The two setters only
 * keep the view models and request no rebind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.ui.widget.OperationBoardView;
import com.valmelor.greenbean.ui.widget.RulerView;
import com.valmelor.greenbean.viewmodel.IntFragmentViewModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import app.ui.IdRes;

/**
 * Binds fragment_int, the intensity page: its board, ruler, function and preset lists and power
 * buttons.
 */
public class IntensityBinding extends PlainBinding {

    public final OperationBoardView intensityBar;
    public final RulerView rulerView;
    public final RecyclerView rvFunctions;
    public final RecyclerView rvPresets;
    public final ImageButton ibPowerButton;
    public final ImageButton ibShutdownButton;
    public MainViewModel viewModel;
    public IntFragmentViewModel intViewModel;

    public IntensityBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed slots, so no LiveData is ever registered.
        super(bindingComponent, root, 0);
        intensityBar = root.findViewById(IdRes.intensity_bar);
        rulerView = root.findViewById(IdRes.ruler_view);
        rvFunctions = root.findViewById(IdRes.rv_functions);
        rvPresets = root.findViewById(IdRes.rv_presets);
        ibPowerButton = root.findViewById(IdRes.ib_power_button);
        ibShutdownButton = root.findViewById(IdRes.ib_shutdown_button);
        // Clears the inflated root's tag before setRootTag attaches this binding.
        root.setTag(null);
        setRootTag(root);
    }

    /**
     * Null is accepted, and the field is simply overwritten.
     */
    public void setViewModel(@Nullable MainViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Stored only, like setViewModel; nothing in this class reads it.
     */
    public void setIntViewModel(@Nullable IntFragmentViewModel intViewModel) {
        this.intViewModel = intViewModel;
    }
}
