/*
 * Wraps a DeviceModel with two per-row flags, selected and findTheLight, which the list shows and
 * toggles. setDeviceModel can replace the device while both flags keep their values.
 */
package com.valmelor.greenbean.model;

import java.io.Serializable;

/**
 * One row of the scan and new group lists: a reported device and whether it is selected or
 * blinking (locate).
 */
public class ScanDeviceModel implements Serializable {

    private boolean isSelected;
    /**
     * The constructor does not set this, so every new row starts not blinking.
     */
    private boolean findTheLight;
    private DeviceModel deviceModel;

    public ScanDeviceModel(boolean isSelected, DeviceModel deviceModel) {
        this.isSelected = isSelected;
        this.deviceModel = deviceModel;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isFindTheLight() {
        return findTheLight;
    }

    public void setFindTheLight(boolean findTheLight) {
        this.findTheLight = findTheLight;
    }

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }
}
