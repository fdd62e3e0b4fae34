/*
 * Holds three pieces of NFC screen state in LiveData; the setters use setValue, so they must be
 * called on the main thread.
 */
package com.valmelor.greenbean.viewmodel;

import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valmelor.greenbean.base.BaseViewModel;

/**
 * NFC state of a screen that opens NfcDialog: whether the dialog is showing, whether it takes tag
 * intents, and the tag intent handed to it.
 */
public class NfcViewModel extends BaseViewModel {

    /**
     * Both flags start false, and getShowNfcDialogValue turns a null value into false; the intent
     * starts with no value, so its observers get nothing until one is set.
     */
    private final MutableLiveData<Boolean> showNfcDialog = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> useNfc = new MutableLiveData<>(false);
    private final MutableLiveData<Intent> nfcIntent = new MutableLiveData<>();

    public boolean getShowNfcDialogValue() {
        return Boolean.TRUE.equals(showNfcDialog.getValue());
    }

    public void setShowNfcDialog(boolean show) {
        showNfcDialog.setValue(show);
    }

    /**
     * The flag is exposed as read-only LiveData, so observers can watch it but only setUseNfc
     * changes it.
     */
    public LiveData<Boolean> getUseNfc() {
        return useNfc;
    }

    public void setUseNfc(boolean use) {
        useNfc.setValue(use);
    }

    public LiveData<Intent> getNfcIntent() {
        return nfcIntent;
    }

    public void setNfcIntent(Intent intent) {
        nfcIntent.setValue(intent);
    }
}
