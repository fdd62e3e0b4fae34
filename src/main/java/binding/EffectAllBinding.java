/*
 * Shows one EffectModel in a cell of the all-effects grid. setModel stores the model, marks the
 * binding dirty and requests a rebind. executeBindings then writes the name and the selected state
 * into tvEffectName.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valmelor.greenbean.model.EffectModel;

import app.binding.PlainBinding;
import app.ui.IdRes;

/**
 * Binds item_effect_all, a cell of the all-effects grid: the effect's name, selected when it is the chosen effect.
 */
public class EffectAllBinding extends PlainBinding {

    public final TextView tvEffectName;
    public EffectModel model;
    /**
     * True from the start, so a pass is pending as soon as the binding exists.
     */
    private boolean dirty = true;

    public EffectAllBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        tvEffectName = root.findViewById(IdRes.tv_effect_name);
        root.setTag(null);
        setRootTag(root);
    }

    public void setModel(@Nullable EffectModel model) {
        this.model = model;
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        // A null model skips both writes, so the cell keeps its previous name and selection.
        if (model != null) {
            tvEffectName.setText(model.getNameRes());
            // Selected is reapplied on every pass, so changing the model's flag and then calling
            // setModel or invalidateAll moves the highlight.
            tvEffectName.setSelected(model.isSelected());
        }
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }
}
