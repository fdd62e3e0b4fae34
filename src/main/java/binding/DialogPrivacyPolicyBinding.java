/*
 * Collects the policy text, the agree checkbox and the two buttons by id with mapBindings and
 * exposes them as public fields. Callers attach their own listeners, since this binding sets none.
 * Its dirty mask only tracks whether a pass is still owed.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;

import app.binding.PlainBinding;
import app.ui.R;

/**
 * Views of the privacy consent dialog (dialog_privacy_policy). Written by hand in data
 * binding's generated form; it has no variables.
 */
public class DialogPrivacyPolicyBinding extends PlainBinding {

    /**
     * Slot 0 of the mapped array is the root LinearLayout, so the four views take slots 1 to 4.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.policy_text, 1);
        sViewsWithIds.put(R.id.agree_check_box, 2);
        sViewsWithIds.put(R.id.btn_disagree, 3);
        sViewsWithIds.put(R.id.btn_agree, 4);
    }

    public final TextView policyText;
    public final CheckBox agreeCheckBox;
    public final Button disagreeButton;
    public final Button agreeButton;
    private final LinearLayout mboundView0;
    /**
     * Starts with every bit set, so hasPendingBindings is true until the first executeBindings;
     * invalidateAll narrows it to bit 1.
     */
    private long mDirtyFlags = -1;

    public DialogPrivacyPolicyBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private DialogPrivacyPolicyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.policyText = (TextView) bindings[1];
        this.agreeCheckBox = (CheckBox) bindings[2];
        this.disagreeButton = (Button) bindings[3];
        this.agreeButton = (Button) bindings[4];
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
        // Clearing the mask is all the pass does, as there is no variable to push into the views.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
