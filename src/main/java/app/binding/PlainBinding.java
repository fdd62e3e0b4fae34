/*
 * Gives its subclasses no-op binding methods: nothing is ever pending, no variable id is accepted
 * and no field change is handled. A subclass that does bind must override hasPendingBindings and
 * invalidateAll together.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the bindings whose setters bind their views directly: no variable is set by id and no
 * field is observed, so a binding overrides only what it keeps pending.
 */
public abstract class PlainBinding extends ViewDataBinding {

    protected PlainBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * The library skips executeBindings while this returns false.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
