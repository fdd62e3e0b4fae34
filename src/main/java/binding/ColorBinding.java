/*
 * Applies a FunctionModel to the colour row's views. setModel stores the model and requests a
 * rebind; executeBindings then tints btnColor with the colour model's colour, sets tvTitle, and
 * enables the button unless the model is locked. The dirty flag is only read and written under the
 * binding's own monitor.
 */
package binding;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valmelor.greenbean.model.FunctionModel;
import com.valmelor.greenbean.model.IndicatingColorModel;

import app.binding.PlainBinding;
import app.ui.IdRes;

/**
 * Binds item_function_color: the colour button is tinted with the row's colour and the title is
 * shown beside it.
 */
public class ColorBinding extends PlainBinding {

    public final Button btnColor;
    public final TextView tvTitle;
    public FunctionModel model;
    /**
     * Starts true, so hasPendingBindings reports work before any model is set, and the first
     * executeBindings still sets the enabled state.
     */
    private boolean dirty = true;

    public ColorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        btnColor = root.findViewById(IdRes.btn_color);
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
        IndicatingColorModel colorModel = model != null ? model.getColorModel() : null;
        // Without a colour model the tint and title are not touched and keep what they last
        // showed; only the enabled state is always applied.
        if (colorModel != null) {
            btnColor.setBackgroundTintList(ColorStateList.valueOf(colorModel.getColor()));
            tvTitle.setText(colorModel.getTitle());
        }
        // A null model counts as unlocked, so the button is enabled.
        btnColor.setEnabled(model == null || !model.isLock());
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
