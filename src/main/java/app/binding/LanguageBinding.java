/*
 * Maps the language screen's views once, at construction, and holds them. executeBindings only
 * clears the pending mark. invalidateAll and hasPendingBindings override PlainBinding so that the
 * library runs one empty pass after construction.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import app.ui.R;

/**
 * Views of the language screen (activity_language). Written by hand in data
 * binding's generated form; it has no variables.
 */
public class LanguageBinding extends PlainBinding {

    /**
     * Index 0 is left to the root, and the ids map to 1 to 5, which the private constructor reads
     * back.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.rg_language, 2);
        sViewsWithIds.put(R.id.rb_btn_language_auto, 3);
        sViewsWithIds.put(R.id.rb_btn_language_en, 4);
        sViewsWithIds.put(R.id.btn_save_language, 5);
    }

    public final Toolbar toolbar;
    public final RadioGroup rgLanguage;
    public final RadioButton rbBtnLanguageAuto;
    public final RadioButton rbBtnLanguageEn;
    public final Button btnSaveLanguage;
    private final LinearLayout mboundView0;
    /**
     * Reads -1 until the constructor's invalidateAll sets 0x1; any nonzero value reports a pending
     * pass.
     */
    private long mDirtyFlags = -1;

    public LanguageBinding(DataBindingComponent bindingComponent, View root) {
        // Six mapped slots: the root and five views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private LanguageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.toolbar = (Toolbar) bindings[1];
        this.rgLanguage = (RadioGroup) bindings[2];
        this.rbBtnLanguageAuto = (RadioButton) bindings[3];
        this.rbBtnLanguageEn = (RadioButton) bindings[4];
        this.btnSaveLanguage = (Button) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to bind, so clearing the mark is the whole pass.
            mDirtyFlags = 0;
        }
    }
}
