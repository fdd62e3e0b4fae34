package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.ui.widget.GelView;
import com.valmelor.greenbean.ui.widget.OperationBoardView;
import com.valmelor.greenbean.ui.widget.RulerView;
import com.valmelor.greenbean.ui.widget.WithoutConflictImageView;
import com.valmelor.greenbean.ui.widget.WithoutConflictRecyclerView;
import com.valmelor.greenbean.viewmodel.GelFragmentViewModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

/**
 * Holds the gel fragment's views and its two view models. A subclass supplies the setters and the
 * binding logic.
 */
public abstract class GelFragmentBinding extends ViewDataBinding {

    public final AppCompatImageView imageBackground;

    public final AppCompatImageView imageLogo;

    public final GelView gelView;

    public final AppCompatImageView imageAddIcon;

    public final AppCompatImageButton menuButton;

    public final WithoutConflictImageView imageView;

    public final LinearLayoutCompat toolbarLayout;

    public final OperationBoardView operationBoard;

    public final RulerView rulerView;

    public final RecyclerView recyclerView;

    public final WithoutConflictRecyclerView fixtureRecyclerView;

    public final AppCompatTextView titleText;

    public final AppCompatTextView valueText;

    public final View divider;

    /**
     * Assigned through setViewModel. gelViewModel is assigned through setGelViewModel.
     */
    public MainViewModel ViewModel;

    public GelFragmentViewModel gelViewModel;

    /**
     * Views are stored in parameter order. Two AppCompatImageViews come first, and later two
     * AppCompatTextViews and two RecyclerView types sit next to each other, so passing them
     * swapped still compiles but binds the wrong views.
     */
    public GelFragmentBinding(Object bindingComponent, View root, int localFieldCount
        , AppCompatImageView imageBackground
        , AppCompatImageView imageLogo
        , GelView gelView
        , AppCompatImageView imageAddIcon
        , AppCompatImageButton menuButton
        , WithoutConflictImageView imageView
        , LinearLayoutCompat toolbarLayout
        , OperationBoardView operationBoard
        , RulerView rulerView
        , RecyclerView recyclerView
        , WithoutConflictRecyclerView fixtureRecyclerView
        , AppCompatTextView titleText
        , AppCompatTextView valueText
        , View divider
        ) {
        super(bindingComponent, root, localFieldCount);
        this.imageBackground = imageBackground;
        this.imageLogo = imageLogo;
        this.gelView = gelView;
        this.imageAddIcon = imageAddIcon;
        this.menuButton = menuButton;
        this.imageView = imageView;
        this.toolbarLayout = toolbarLayout;
        this.operationBoard = operationBoard;
        this.rulerView = rulerView;
        this.recyclerView = recyclerView;
        this.fixtureRecyclerView = fixtureRecyclerView;
        this.titleText = titleText;
        this.valueText = valueText;
        this.divider = divider;
    }
    public abstract void setGelViewModel(GelFragmentViewModel GelViewModel);
    public abstract void setViewModel(MainViewModel ViewModel);
}
