/*
 * Holds the groups list's views as final fields, together with the variables its binding logic
 * reads. A subclass maps the inflated layout, casts each view and passes it to the constructor in
 * a fixed order, and the constructor only stores them. The view model and the two all-on/off
 * listeners are public mutable fields set through the abstract setters. GroupFragmentBinding reads
 * the listeners when a button is clicked rather than at bind time.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.control.GroupFragment;

import com.valmelor.greenbean.ui.widget.OperationBoardView;
import com.valmelor.greenbean.ui.widget.RulerView;
import com.valmelor.greenbean.ui.widget.WithoutConflictLinearLayout;
import com.valmelor.greenbean.viewmodel.MainViewModel;

/**
 * Holds the groups list's views (layout fragment_group_int) and its variables. A subclass supplies
 * the setters and the binding logic.
 */
public abstract class GroupBinding extends ViewDataBinding {

    /**
     * Board whose selected option follows the view model's board index in GroupFragmentBinding.
     */
    public final OperationBoardView optionBar;

    public final AppCompatImageView groupRulerPointer;

    public final AppCompatImageButton allOffButton;

    public final AppCompatImageButton allOnButton;

    public final LinearLayoutCompat bottomConsole;

    /**
     * Shown while at least one group is on; holds the board, the ruler and the all-off button.
     */
    public final WithoutConflictLinearLayout groupOnLayout;

    /**
     * Shown while every group is off; holds the all-on button.
     */
    public final LinearLayoutCompat groupOffLayout;

    public final RulerView groupRuler;

    public final RecyclerView rvGroup;

    public final SwipeRefreshLayout srlGroup;

    public final AppCompatTextView intensityView;

    public final AppCompatTextView intensityValueView;

    /**
     * Null is allowed; GroupFragmentBinding then binds as if every LiveData were empty.
     */
    public MainViewModel viewModel;

    /**
     * Called on a click of the all-off or all-on button; while this is null the click does
     * nothing.
     */
    public GroupFragment.AllOnOffListener allOnOffListener;

    /**
     * Its return value decides whether the long click is consumed; while this is null the long
     * click is left unconsumed.
     */
    public GroupFragment.AllOnOffLongClickListener allOnOffLongClickListener;

    /**
     * localFieldCount is the number of LiveData slots the subclass observes.
     */
    public GroupBinding(Object bindingComponent, View root, int localFieldCount
        , OperationBoardView optionBar
        , AppCompatImageView groupRulerPointer
        , AppCompatImageButton allOffButton
        , AppCompatImageButton allOnButton
        , LinearLayoutCompat bottomConsole
        , WithoutConflictLinearLayout groupOnLayout
        , LinearLayoutCompat groupOffLayout
        , RulerView groupRuler
        , RecyclerView rvGroup
        , SwipeRefreshLayout srlGroup
        , AppCompatTextView intensityView
        , AppCompatTextView intensityValueView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.optionBar = optionBar;
        this.groupRulerPointer = groupRulerPointer;
        this.allOffButton = allOffButton;
        this.allOnButton = allOnButton;
        this.bottomConsole = bottomConsole;
        this.groupOnLayout = groupOnLayout;
        this.groupOffLayout = groupOffLayout;
        this.groupRuler = groupRuler;
        this.rvGroup = rvGroup;
        this.srlGroup = srlGroup;
        this.intensityView = intensityView;
        this.intensityValueView = intensityValueView;
    }

    /**
     * In GroupFragmentBinding each setter stores the value, marks its dirty bit and requests a
     * rebind.
     */
    public abstract void setViewModel(MainViewModel ViewModel);

    public abstract void setAllOnOffListener(GroupFragment.AllOnOffListener AllOnOffListener);

    public abstract void setAllOnOffLongClickListener(GroupFragment.AllOnOffLongClickListener AllOnOffLongClickListener);
}
