/*
 * Keeps a preset chip's text and selection in step with a PresetValueModel. setModel and
 * invalidateAll set a dirty flag and request a rebind. executeBindings clears the flag and copies
 * the text and selected state onto the chip.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valmelor.greenbean.model.PresetValueModel;

import app.binding.PlainBinding;
import app.ui.IdRes;

/**
 * Binds item_preset_value: the chip shows the preset's text and is selected when the preset is.
 */
public class PresetValueBinding extends PlainBinding {

    public final TextView tvPresetValue;
    public PresetValueModel model;
    /**
     * True from construction, so the first executeBindings is owed without any invalidateAll call.
     */
    private boolean dirty = true;

    public PresetValueBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        tvPresetValue = root.findViewById(IdRes.tv_preset_value);
        root.setTag(null);
        setRootTag(root);
    }

    public void setModel(@Nullable PresetValueModel model) {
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
        // Without a model the chip keeps its previous text and selection.
        if (model != null) {
            tvPresetValue.setText(model.getText());
            tvPresetValue.setSelected(model.isSelected());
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
