/*
 * Text-entry dialog configured through chained setters before it is shown: a title, an initial
 * text and a positive listener. onCreateView copies the stored title and text into the views. The
 * negative button only dismisses; the positive button passes the entered text to the listener and
 * dismisses in either case.
 */
package com.valmelor.greenbean.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.IdRes;
import app.ui.LayoutRes;
import res.StyleRes;

/**
 * Dialog with a title and one text field; the positive button hands non-empty text to its listener.
 */
public class EditDialog extends DialogFragment {

    public static String TAG = EditDialog.class.getSimpleName();

    private String title;
    private String editText;
    private OnClickListener positiveListener;

    public static EditDialog newInstance() {
        return new EditDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses STYLE_NORMAL with the app's GeneralDialog theme, the same look as GeneralDialog and
        // LoadingDialog.
        setStyle(STYLE_NORMAL, StyleRes.GeneralDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.dialog_edit, container, false);
        ((TextView) root.findViewById(IdRes.tv_title)).setText(title);
        EditText input = root.findViewById(IdRes.et_content);
        // A null editText leaves the field empty; the user can replace or clear the text before
        // confirming.
        input.setText(editText);
        root.findViewById(IdRes.tv_negative).setOnClickListener(v -> dismiss());
        root.findViewById(IdRes.tv_positive).setOnClickListener(v -> {
            // An empty name is not handed on: the scene, light or group keeps its name.
            if (positiveListener != null && input.length() > 0) positiveListener.onClick(input.getText().toString());
            // Dismisses even when the field was empty, so an empty entry closes the dialog without
            // any message.
            dismiss();
        });
        return root;
    }

    public EditDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public EditDialog setEditText(String editText) {
        this.editText = editText;
        return this;
    }

    public EditDialog setPositiveButton(OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }
}
