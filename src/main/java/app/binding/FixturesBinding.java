/*
 * Abstract holder for the fixtures list screen. Its constructor takes the views already found,
 * from the operation board and ruler to the swipe-refresh list and intensity texts, and stores
 * them in public final fields. The view model and the two listener variables are public fields
 * whose setters are abstract, so binding behaviour lives entirely in the concrete class.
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

import app.control.FixturesFragment;

import com.valmelor.greenbean.ui.widget.OperationBoardView;
import com.valmelor.greenbean.ui.widget.RulerView;
import com.valmelor.greenbean.ui.widget.WithoutConflictLinearLayout;
import com.valmelor.greenbean.viewmodel.MainViewModel;

/**
 * Holds the fixtures list's views (layout fragment_fixtures_int) and its variables. A subclass
 * supplies the setters and the binding logic.
 */
public abstract class FixturesBinding extends ViewDataBinding {

    public final OperationBoardView operationBoard;

    public final AppCompatImageView appCompatImageView2;

    public final AppCompatImageButton allOffButton;

    public final AppCompatImageButton allOnButton;

    public final LinearLayoutCompat bottomConsole;

    /**
     * Shown while at least one light is on; holds the board, the ruler and the all-off button.
     */
    public final WithoutConflictLinearLayout deviceOnLayout;

    /**
     * Shown while every light is off; holds the all-on button.
     */
    public final LinearLayoutCompat deviceOffLayout;

    public final RulerView rulerView;

    public final RecyclerView rvFixtures;

    public final SwipeRefreshLayout srlFixtures;

    public final AppCompatTextView boardNameView;

    public final AppCompatTextView intensityView;

    public final AppCompatTextView intensityValueView;

    public MainViewModel viewModel;

    /**
     * Listener for taps on the all-on and all-off buttons; nothing in this class reads it or
     * attaches it to a view.
     */
    public FixturesFragment.AllOnOffListener boardProxy;

    /**
     * Long-press counterpart of boardProxy, equally unread here.
     */
    public FixturesFragment.AllOnOffLongListener allLongProxy;

    /**
     * Extends ViewDataBinding directly rather than PlainBinding like the other bindings, so
     * bindingComponent and localFieldCount go straight to the library constructor.
     */
    public FixturesBinding(Object bindingComponent, View root, int localFieldCount
        , OperationBoardView operationBoard
        , AppCompatImageView appCompatImageView2
        , AppCompatImageButton allOffButton
        , AppCompatImageButton allOnButton
        , LinearLayoutCompat bottomConsole
        , WithoutConflictLinearLayout deviceOnLayout
        , LinearLayoutCompat deviceOffLayout
        , RulerView rulerView
        , RecyclerView rvFixtures
        , SwipeRefreshLayout srlFixtures
        , AppCompatTextView boardNameView
        , AppCompatTextView intensityView
        , AppCompatTextView intensityValueView
        ) {
        // localFieldCount fixes how many observable slots the subclass can register; the views are
        // kept as received, and none is looked up here.
        super(bindingComponent, root, localFieldCount);
        this.operationBoard = operationBoard;
        this.appCompatImageView2 = appCompatImageView2;
        this.allOffButton = allOffButton;
        this.allOnButton = allOnButton;
        this.bottomConsole = bottomConsole;
        this.deviceOnLayout = deviceOnLayout;
        this.deviceOffLayout = deviceOffLayout;
        this.rulerView = rulerView;
        this.rvFixtures = rvFixtures;
        this.srlFixtures = srlFixtures;
        this.boardNameView = boardNameView;
        this.intensityView = intensityView;
        this.intensityValueView = intensityValueView;
    }

    /**
     * The public viewModel field can also be assigned directly, which skips whatever this setter
     * does in the subclass.
     */
    public abstract void setViewModel(MainViewModel ViewModel);

    public abstract void setBoardProxy(FixturesFragment.AllOnOffListener BoardProxy);

    public abstract void setAllLongProxy(FixturesFragment.AllOnOffLongListener AllLongProxy);
}
