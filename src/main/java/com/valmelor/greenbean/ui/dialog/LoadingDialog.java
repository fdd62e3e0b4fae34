/*
 * Non-cancelable progress dialog kept as a single static instance. newInstance returns the stored
 * instance until dismiss clears it, so show and hide calls from different places act on the same
 * dialog.
 */
package com.valmelor.greenbean.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.LayoutRes;
import res.StyleRes;

/**
 * Progress dialog. newInstance hands out the instance that is showing, so a later
 * newInstance().dismiss() closes it.
 */
public class LoadingDialog extends DialogFragment {

    public static String TAG = LoadingDialog.class.getSimpleName();

    private static LoadingDialog instance;

    public static LoadingDialog newInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(STYLE_NORMAL, StyleRes.GeneralDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.dialog_loading, container, false);
    }

    @Override
    public void dismiss() {
        // The field is cleared first, so the next newInstance creates a fresh dialog even when
        // this one was never added; super.dismiss runs only for a fragment that is added.
        instance = null;
        if (isAdded()) {
            super.dismiss();
        }
    }
}
