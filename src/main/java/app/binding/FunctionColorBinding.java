/*
 * Shows a function's color setting as one row: a button tinted with the color, a title text and a
 * divider, all derived from the FunctionModel passed to setModel. executeBindings turns the
 * model's lock flag, its color model and the last-item flag into the button tint, the enabled
 * state, the text and the divider visibility. It uses extra dirtyFlags bits as scratch to remember
 * which branch applies. Nothing is observed, so the row changes only when setModel or
 * invalidateAll is called.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.ColorRes;
import app.ui.IdRes;
import app.ui.StringRes;
import app.ui.util.ColorHelper;
import app.ui.util.TextViewUtils;

import com.google.android.material.button.MaterialButton;
import com.valmelor.greenbean.model.FunctionModel;
import com.valmelor.greenbean.model.IndicatingColorModel;
import com.valmelor.greenbean.model.base.BaseIndicatingModel;
import com.valmelor.greenbean.model.enumerate.EffectRandomType;

public class FunctionColorBinding extends FunctionBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.cl_function_color, 4);
        sViewsWithIds.put(IdRes.iv_grey_circle, 5);
    }

    public final ConstraintLayout rootLayout;
    /**
     * Bit 0x1 marks a new model and 0x2 a full invalidation; bits 0x4 to 0x200 are set only during
     * executeBindings, to pick branches within the same pass.
     */
    public long dirtyFlags = -1;

    public FunctionColorBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public FunctionColorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With a localFieldCount of 0 no observable is registered, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
                , (MaterialButton) bindings[3]
                // cl_function_color
                , (ConstraintLayout) bindings[4]
                // iv_grey_circle
                , (AppCompatImageView) bindings[5]
                , (AppCompatTextView) bindings[2]
                , (View) bindings[1]
        );
        button.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        titleText.setTag(null);
        divider.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted, so the model can only be set by calling setModel directly.
        return false;
    }

    @Override
    public void setModel(FunctionModel Model) {
        this.model = Model;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FunctionModel Model = this.model;
        boolean lock;
        int dividerVisibility;
        boolean enabled;

        if ((dirtyFlags & 0x3L) != 0) {
            BaseIndicatingModel SeekBarModel;
            if (Model != null) {
                // read model.getSeekBarModel()
                SeekBarModel = Model.getSeekBarModel();
                // read model.isLock()
                lock = Model.isLock();
            } else {
                lock = false;
                SeekBarModel = null;
            }
            // A locked model sets 0x80 (use the title); an unlocked one sets 0x40 (check for
            // random) and 0x100 (use the model's color), and these bits steer the steps below.
            if (lock) {
                dirtyFlags |= 0x80L;
                dirtyFlags |= 0x200L;
            } else {
                dirtyFlags |= 0x40L;
                dirtyFlags |= 0x100L;
            }
            boolean lastItem;
            if (SeekBarModel != null) {
                // read model.getSeekBarModel().isLastItem()
                lastItem = SeekBarModel.isLastItem();
            } else {
                lastItem = false;
            }
            // The last item hides its divider.
            dirtyFlags |= lastItem ? 0x8L : 0x4L;
            dividerVisibility = lastItem ? View.GONE : View.VISIBLE;
            enabled = !lock;
        } else {
            dividerVisibility = 0;
            enabled = false;
            lock = false;
        }

        IndicatingColorModel colorModel;
        int buttonColor;
        String title;
        boolean randomSelected;
        // 0x1c0 covers 0x40, 0x80 and 0x100, and the step above always sets one of them when 0x3
        // was dirty, so this block runs whenever the model was rebound.
        if ((dirtyFlags & 0x1c0L) != 0) {
            if (Model != null) {
                // read model.getColorModel()
                colorModel = Model.getColorModel();
            } else {
                colorModel = null;
            }
            // The color is taken only when unlocked and the title only when locked; otherwise
            // these are 0 and null.
            buttonColor = (dirtyFlags & 0x100L) != 0 && colorModel != null ? colorModel.getColor() : 0;
            title = (dirtyFlags & 0x80L) != 0 && colorModel != null ? colorModel.getTitle() : null;
            if ((dirtyFlags & 0x40L) != 0) {
                // read model.getColorModel().getEffectRandomType()
                randomSelected = (colorModel != null ? colorModel.getEffectRandomType() : null)
                        == EffectRandomType.EffectRandomTypeSelected;
                // 0x10 means unlocked and not random, which is the only case that builds the hue
                // and saturation text below.
                dirtyFlags |= randomSelected ? 0x20L : 0x10L;
            } else {
                randomSelected = false;
            }
        } else {
            buttonColor = 0;
            randomSelected = false;
            colorModel = null;
            title = null;
        }

        long bindFlags = dirtyFlags & 0x3L;
        if (bindFlags != 0) {
            // a locked function shows a graphite grey button
            if (lock) {
                buttonColor = ViewDataBinding.getColorFromResource(button, ColorRes.graphite_grey);
            }
        } else {
            buttonColor = 0;
        }

        String text;
        if ((dirtyFlags & 0x10L) != 0) {
            int hue;
            int sat;
            if (colorModel != null) {
                hue = colorModel.getHue();
                sat = colorModel.getSat();
            } else {
                hue = 0;
                sat = 0;
            }
            // Example: hue 120 and saturation 80 give the hue string, ": 120", four spaces, the
            // saturation string, and ": 80%".
            String hueText = titleText.getResources().getString(StringRes.hue) + ": " + hue;
            String saturationText = hueText + "    " + titleText.getResources().getString(StringRes.saturation);
            text = saturationText + ": " + sat + "%";
        } else {
            text = null;
        }
        // The text follows a precedence: locked shows the title, unlocked with random shows the
        // random string, and anything else shows hue and saturation. When 0x40 is clear (locked),
        // the text is cleared here and then set to the title below.
        if ((dirtyFlags & 0x40L) != 0) {
            if (randomSelected) {
                text = titleText.getResources().getString(StringRes.random);
            }
        } else {
            text = null;
        }
        if (bindFlags != 0) {
            if (lock) {
                text = title;
            }
        } else {
            text = null;
        }

        if (bindFlags != 0) {
            // setBackgroundTintList exists only from API 21, so on older devices the button keeps
            // its existing tint.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.button.setBackgroundTintList(ColorHelper.toColorStateList(buttonColor));
            }
            // enabled is !lock, so a locked function gets a disabled button.
            this.button.setEnabled(enabled);
            TextViewUtils.setTextIfChanged(this.titleText, text);
            this.divider.setVisibility(dividerVisibility);
        }
    }
}
