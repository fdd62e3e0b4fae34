/*
 * An abstract holder for a function row's button, layout, icon, title and divider, plus its
 * FunctionModel; a subclass supplies setModel and the code that writes the model into these views.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.valmelor.greenbean.model.FunctionModel;

public abstract class FunctionBinding extends ViewDataBinding {

    public final MaterialButton button;

    public final ConstraintLayout layout;

    public final AppCompatImageView iconView;

    public final AppCompatTextView titleText;

    public final View divider;

    /**
     * This field is written by the subclass's setModel.
     */
    public FunctionModel model;

    /**
     * The views are stored in parameter order; the constructor does no binding of its own.
     */
    public FunctionBinding(Object bindingComponent, View root, int localFieldCount
        , MaterialButton button
        , ConstraintLayout layout
        , AppCompatImageView iconView
        , AppCompatTextView titleText
        , View divider
        ) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.layout = layout;
        this.iconView = iconView;
        this.titleText = titleText;
        this.divider = divider;
    }
    public abstract void setModel(FunctionModel Model);
}
