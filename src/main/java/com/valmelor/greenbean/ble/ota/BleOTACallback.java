/*
 * Listener through which BleOTA reports state changes, transfer progress and completion to its
 * caller.
 */
package com.valmelor.greenbean.ble.ota;

import com.valmelor.greenbean.model.DeviceModel;

public interface BleOTACallback {

    void onOtaTypeChange(DeviceModel deviceModel);//type 改变时响应

    void onOtaFinish(DeviceModel deviceModel);//ota 完成后响应

    void onOtaProgress(int percentage, int leftSeconds);//进度更改时响应
}
