/*
 * Finds the QR image view by id once, in the constructor, and exposes it so callers set the
 * picture directly. invalidateAll only requests a rebind, since there is nothing to bind.
 */
package binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.binding.PlainBinding;
import app.ui.IdRes;

/**
 * Binds dialog_qrcode: the image that shows the scene's QR code. It has no variables.
 */
public class DialogQrcodeBinding extends PlainBinding {

    public final ImageView qrCodeImage;

    public DialogQrcodeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        qrCodeImage = root.findViewById(IdRes.qr_code_image);
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }
}
