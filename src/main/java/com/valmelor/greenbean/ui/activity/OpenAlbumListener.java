/*
 * Dialog button handler that, when clicked, asks its QRCodeScanActivity to request the album
 * permission.
 */
package com.valmelor.greenbean.ui.activity;

import com.valmelor.greenbean.ui.dialog.OnClickListener;

public class OpenAlbumListener implements OnClickListener {

    private final QRCodeScanActivity activity;

    public OpenAlbumListener(QRCodeScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.requestAlbumPermission();
    }
}
