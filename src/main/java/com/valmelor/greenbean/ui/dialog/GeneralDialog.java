/*
 * Confirmation dialog built with chained setters before it is shown: a message, optional button
 * texts and optional listeners. onCreateView writes the message and replaces a button's layout
 * text only when a text was set. It wires both buttons to call their listener and then dismiss.
 * isDialogVisible lets a caller check whether the window is currently up.
 */
package com.valmelor.greenbean.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.IdRes;
import app.ui.LayoutRes;
import res.StyleRes;

/**
 * Message dialog with a negative and a positive button; each runs its listener, if any, and
 * closes the dialog.
 */
public class GeneralDialog extends DialogFragment {

    public static String TAG = GeneralDialog.class.getSimpleName();

    private String message;
    private String positiveText;
    private String negativeText;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    public static GeneralDialog newInstance() {
        return new GeneralDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleRes.GeneralDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.dialog_general, container, false);
        ((TextView) root.findViewById(IdRes.tv_message)).setText(message);
        TextView positive = root.findViewById(IdRes.tv_positive);
        TextView negative = root.findViewById(IdRes.tv_negative);
        // A null text keeps the label from the layout, so calling only setPositiveButton(listener)
        // changes the action but not the label.
        if (positiveText != null) positive.setText(positiveText);
        if (negativeText != null) negative.setText(negativeText);
        positive.setOnClickListener(v -> {
            if (positiveListener != null) positiveListener.onClick();
            dismiss();
        });
        negative.setOnClickListener(v -> {
            if (negativeListener != null) negativeListener.onClick();
            dismiss();
        });
        return root;
    }

    public boolean isDialogVisible() {
        // Returns false while getDialog() is null, and also while the dialog exists but is not
        // showing.
        return getDialog() != null && getDialog().isShowing();
    }

    public GeneralDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Leaves positiveText untouched, so a text set earlier through the two-argument form stays.
     */
    public GeneralDialog setPositiveButton(OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public GeneralDialog setPositiveButton(String text, OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    /**
     * There is no one-argument negative form; pass a null text to keep the layout's label.
     */
    public GeneralDialog setNegativeButton(String text, OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }
}
