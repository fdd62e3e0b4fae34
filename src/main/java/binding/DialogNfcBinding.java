/*
 * Looks up the NFC dialog's title, message and close button once, with findViewById in the
 * constructor, and keeps them as public fields for callers to fill and wire.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.binding.PlainBinding;
import app.ui.IdRes;

/**
 * Binds dialog_nfc: the title saying what the dialog waits for, the status message and the close
 * button. It has no variables.
 */
public class DialogNfcBinding extends PlainBinding {

    public final TextView tvNfcTitle;
    public final TextView tvNfcMessage;
    public final Button btnNfcClose;

    public DialogNfcBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // findViewById returns null when the layout has no view with that id, and these fields
        // would then be null.
        tvNfcTitle = root.findViewById(IdRes.tv_nfc_title);
        tvNfcMessage = root.findViewById(IdRes.tv_nfc_message);
        btnNfcClose = root.findViewById(IdRes.btn_nfc_close);
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
        // With no variables there is no flag to set, so only the rebind is requested.
        requestRebind();
    }
}
