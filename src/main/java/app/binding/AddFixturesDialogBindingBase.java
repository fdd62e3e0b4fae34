/*
 * Holds the add-fixtures dialog's close button and three option rows, which a subclass passes to
 * the constructor after finding them. Public proxy and view model fields go with them, and the
 * subclass supplies the two setters.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.valmelor.greenbean.ui.dialog.AddFixturesDialog;
import com.valmelor.greenbean.viewmodel.MainViewModel;

/**
 * Holds the add-fixtures dialog's views and its proxy and view model variables.
 */
public abstract class AddFixturesDialogBindingBase extends PlainBinding {

    public final AppCompatImageView closeButton;

    public final LinearLayoutCompat addFixturesLayout;

    public final LinearLayoutCompat newGroupLayout;

    public final LinearLayoutCompat addNfcLayout;

    /**
     * Left null until assigned; nothing in this class reads it.
     */
    public AddFixturesDialog.ClickProxy proxy;

    public MainViewModel viewModel;

    /**
     * localFieldCount goes unchanged to PlainBinding, and the four views are stored exactly as
     * given, with no null check.
     */
    public AddFixturesDialogBindingBase(Object bindingComponent, View root, int localFieldCount
        , AppCompatImageView closeButton
        , LinearLayoutCompat addFixturesLayout
        , LinearLayoutCompat newGroupLayout
        , LinearLayoutCompat addNfcLayout
        ) {
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.addFixturesLayout = addFixturesLayout;
        this.newGroupLayout = newGroupLayout;
        this.addNfcLayout = addNfcLayout;
    }

    public abstract void setProxy(AddFixturesDialog.ClickProxy Proxy);
    public abstract void setViewModel(MainViewModel ViewModel);
}
