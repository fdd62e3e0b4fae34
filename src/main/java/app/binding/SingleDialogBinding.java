/*
 * An abstract holder for a dialog's positive and negative text views plus its title, message and
 * click proxy; a subclass implements the three setters and the binding logic.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.valmelor.greenbean.ui.dialog.SingleDialog;

public abstract class SingleDialogBinding extends PlainBinding {

    public final AppCompatTextView positiveText;

    public final AppCompatTextView negativeText;

    public String title;

    public String message;

    public SingleDialog.ClickProxy proxy;

    /**
     * Only the two views are stored here; title, message and proxy stay null until they are
     * assigned.
     */
    public SingleDialogBinding(Object bindingComponent, View root, int localFieldCount
        , AppCompatTextView positiveText
        , AppCompatTextView negativeText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }
    public abstract void setMessage(String Message);
    public abstract void setTitle(String Title);
    public abstract void setProxy(SingleDialog.ClickProxy Proxy);
}
