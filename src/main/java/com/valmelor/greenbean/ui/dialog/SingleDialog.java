/*
 * One-button message dialog, configured by chained setters before it is shown. initView copies the
 * stored message and the optional button text into the binding. The button calls
 * ClickProxy.positiveClick, which runs the listener if one is set and then dismisses. The dialog
 * is not cancelable, so back and outside taps leave it open.
 */
package com.valmelor.greenbean.ui.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.binding.SingleDialogBinding;
import app.ui.LayoutRes;
import res.StyleRes;

import com.valmelor.greenbean.base.BaseFragment;

public class SingleDialog extends BaseFragment<SingleDialogBinding> {

    public static String TAG = SingleDialog.class.getSimpleName();

    private String message;

    private String positiveText;

    /**
     * This is the package-level OnClickListener; positiveClick calls its no-argument onClick,
     * which does nothing unless overridden.
     */
    private OnClickListener positiveListener;

    public static SingleDialog newInstance() {
        return new SingleDialog();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialog_single;
    }

    @Override
    public void initView() {
        mBinding.setProxy(new ClickProxy());
        mBinding.setMessage(message);
        // If no text was set, the button keeps the label from the layout.
        if (positiveText != null) mBinding.positiveText.setText(positiveText);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);
        setStyle(STYLE_NORMAL, StyleRes.GeneralDialog);
    }

    public class ClickProxy {

        public void positiveClick() {
            if (positiveListener != null) {
                positiveListener.onClick();
            }
            dismiss();
        }
    }

    public SingleDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Leaves positiveText unchanged, so text set earlier through the two-argument overload is
     * kept.
     */
    public SingleDialog setPositiveButton(OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public SingleDialog setPositiveButton(String text, OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }
}
