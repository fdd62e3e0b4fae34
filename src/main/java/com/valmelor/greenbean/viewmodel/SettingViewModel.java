package com.valmelor.greenbean.viewmodel;

/**
 * State of the settings screen: the NFC state its download-link entry hands to NfcDialog.
 */
public class SettingViewModel extends NfcViewModel {
}
