/*
 * Shows one police-light row's title from a FunctionModel. setModel and invalidateAll mark the row
 * dirty and request a rebind. executeBindings clears the mark and writes the title;
 * hasPendingBindings reports the mark under the object's lock.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valmelor.greenbean.model.FunctionModel;
import com.valmelor.greenbean.model.base.BaseIndicatingModel;

import app.binding.PlainBinding;
import app.ui.IdRes;

/**
 * Binds item_function_police_light: the row shows its function's title.
 */
public class PoliceLightBinding extends PlainBinding {

    public final TextView tvTitle;
    public FunctionModel model;
    private boolean dirty = true;

    public PoliceLightBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        tvTitle = root.findViewById(IdRes.tv_title);
        root.setTag(null);
        setRootTag(root);
    }

    public void setModel(@Nullable FunctionModel model) {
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
        // Prefers the color model and falls back to the seek bar model; when the model or both
        // sub-models are null the title is left as it was.
        BaseIndicatingModel indicatingModel = model == null ? null
                : model.getColorModel() != null ? model.getColorModel() : model.getSeekBarModel();
        if (indicatingModel != null) {
            tvTitle.setText(indicatingModel.getTitle());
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
