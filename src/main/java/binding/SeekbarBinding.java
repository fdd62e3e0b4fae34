/*
 * Keeps a function row's title, seek bar and selection in step with a FunctionModel's seek bar
 * sub-model. setModel and invalidateAll set a dirty flag and request a rebind. executeBindings
 * clears the flag, writes the sub-model's values and enables the bar unless the function is
 * locked.
 */
package binding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valmelor.greenbean.model.FunctionModel;
import com.valmelor.greenbean.model.IndicatingSeekBarModel;

import app.binding.PlainBinding;
import app.ui.IdRes;

/**
 * Binds item_function_seekbar: the row's title, its seek bar range and progress, and whether the
 * row is the selected function; a locked function cannot be dragged.
 */
public class SeekbarBinding extends PlainBinding {

    public final TextView tvTitle;
    public final SeekBar seekBar;
    public final View divider;
    public FunctionModel model;
    private boolean dirty = true;

    public SeekbarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        tvTitle = root.findViewById(IdRes.tv_title);
        seekBar = root.findViewById(IdRes.seek_bar);
        divider = root.findViewById(IdRes.divider);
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
        IndicatingSeekBarModel seekBarModel = model != null ? model.getSeekBarModel() : null;
        if (seekBarModel != null) {
            tvTitle.setText(seekBarModel.getTitle());
            // Sets the range before the progress, since SeekBar clamps progress to its current
            // max: with an old max of 100, a new max of 255 and progress 200, the reverse order
            // would leave progress at 100.
            seekBar.setMax(seekBarModel.getMax());
            seekBar.setProgress(seekBarModel.getProgress());
            getRoot().setSelected(seekBarModel.isSelect());
        }
        // Runs even without a seek bar model: the bar stays enabled when the model is null and is
        // disabled only while isLock() is true.
        seekBar.setEnabled(model == null || !model.isLock());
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
