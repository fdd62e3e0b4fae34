/*
 * Keeps the language code chosen on the language screen in memory between the pick and the save,
 * through a plain getter and setter with no other logic.
 */
package com.valmelor.greenbean.viewmodel;

import com.valmelor.greenbean.base.BaseViewModel;

/**
 * Holds the language code picked on the language screen until it is saved. It stays empty until
 * the user picks an option, so Save without a pick changes nothing.
 */
public class LanguageViewModel extends BaseViewModel {

    private String selectLanguage = "";

    public String getSelectLanguage() {
        return selectLanguage;
    }

    public void setSelectLanguage(String selectLanguage) {
        this.selectLanguage = selectLanguage;
    }
}
