/*
 * Maps the privacy policy screen's toolbar and web view once and holds them; there is nothing to
 * bind. invalidateAll marks one pass pending, and executeBindings only clears the mark.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import com.valmelor.greenbean.ui.widget.LanguagesWebView;

import app.ui.R;

/**
 * Views of the privacy policy screen (activity_privacy_policy). Written by hand in data
 * binding's generated form; it has no variables.
 */
public class PrivacyPolicyBinding extends PlainBinding {

    /**
     * The ids map to indexes 1 and 2; index 0 is the root LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.web_view, 2);
    }

    public final Toolbar toolbar;
    public final LanguagesWebView webView;
    private final LinearLayout mboundView0;
    /**
     * Nonzero means a pass is pending; it reads -1 until the constructor's invalidateAll sets 0x1.
     */
    private long mDirtyFlags = -1;

    public PrivacyPolicyBinding(DataBindingComponent bindingComponent, View root) {
        // Three mapped slots: the root, the toolbar and the web view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private PrivacyPolicyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.toolbar = (Toolbar) bindings[1];
        this.webView = (LanguagesWebView) bindings[2];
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
        // This is the whole pass, since no view depends on any variable.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
