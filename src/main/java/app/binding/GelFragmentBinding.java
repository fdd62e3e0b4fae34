package app.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.ui.widget.GelView;
import com.valmelor.greenbean.ui.widget.OperationBoardView;
import com.valmelor.greenbean.ui.widget.RulerView;
import com.valmelor.greenbean.viewmodel.GelFragmentViewModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

/**
 * Holds the gel fragment's views (fragment_gel) and its two view models. A subclass supplies the
 * setters and the binding logic.
 */
public abstract class GelFragmentBinding extends PlainBinding {

    public final GelView gelView;

    public final View touchView;

    public final ImageButton ibPowerButton;

    public final ImageButton ibShutdownButton;

    public final OperationBoardView optionSwitchView;

    public final RecyclerView rvFunction;

    public final RecyclerView rvPreset;

    public final RulerView scaleView;

    /**
     * Assigned through setMainViewModel. gelViewModel is assigned through setGelViewModel.
     */
    public MainViewModel mainViewModel;

    public GelFragmentViewModel gelViewModel;

    /**
     * Views are stored in parameter order. The two ImageButtons and the two RecyclerViews sit next
     * to each other, so passing them swapped still compiles but binds the wrong views.
     */
    public GelFragmentBinding(Object bindingComponent, View root, int localFieldCount
        , GelView gelView
        , View touchView
        , ImageButton ibPowerButton
        , ImageButton ibShutdownButton
        , OperationBoardView optionSwitchView
        , RecyclerView rvFunction
        , RecyclerView rvPreset
        , RulerView scaleView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.gelView = gelView;
        this.touchView = touchView;
        this.ibPowerButton = ibPowerButton;
        this.ibShutdownButton = ibShutdownButton;
        this.optionSwitchView = optionSwitchView;
        this.rvFunction = rvFunction;
        this.rvPreset = rvPreset;
        this.scaleView = scaleView;
    }
    public abstract void setGelViewModel(GelFragmentViewModel GelViewModel);
    public abstract void setMainViewModel(MainViewModel MainViewModel);
}
