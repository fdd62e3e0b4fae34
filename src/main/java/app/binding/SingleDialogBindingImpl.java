/*
 * Binds a dialog layout to its title, message and click proxy. The public constructor has
 * mapBindings collect the layout's views into a five-slot array, using the SparseIntArray to give
 * each view id its slot; the private constructor then wires those slots. Each setter stores the
 * value in the base class field and pushes it to its view straight away.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import com.valmelor.greenbean.ui.dialog.SingleDialog;

import app.ui.R;

/**
 * Binds dialog_single: the message text and the one positive action, whose click goes to the
 * proxy.
 */
public class SingleDialogBindingImpl extends SingleDialogBinding {

    /**
     * Maps each view id to a slot from 1 to 4 of the bindings array. Slot 0 is read as a View in
     * the constructor, and the 5 passed to mapBindings sizes the array for slots 0 to 4.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_positive, 1);
        sViewsWithIds.put(R.id.tv_negative, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_message, 4);
    }

    private final AppCompatTextView titleView;
    private final AppCompatTextView messageView;

    public SingleDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private SingleDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 and 2 (tv_positive and tv_negative) go to the base class constructor, and slots
        // 3 and 4 stay in this class.
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[2]);
        titleView = (AppCompatTextView) bindings[3];
        messageView = (AppCompatTextView) bindings[4];
        ((View) bindings[0]).setTag(null);
        // The root's tag is cleared on the line above before setRootTag stores this binding on the
        // root.
        setRootTag(root);
        // The listener reads the proxy at click time, so it is attached once.
        positiveText.setOnClickListener(v -> { if (proxy != null) proxy.positiveClick(); });
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
        // A null message is passed to setText as it is, and the message view stays visible.
        messageView.setText(message);
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
        // A null title hides the view so that it takes no space. Any non-null string, even an
        // empty one, shows it.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setProxy(SingleDialog.ClickProxy proxy) {
        // Only the field changes, so setting null turns positive clicks into no-ops until another
        // proxy is set.
        this.proxy = proxy;
    }
}
