package com.valmelor.greenbean.ble.scan;

/**
 * desc   : 蓝牙与位置状态变化回调
 */
public interface IReceiverCallback {

    /**
     * 蓝牙已关闭
     */
    void bluetoothClose();

    /**
     * 位置服务已关闭
     */
    void locationClose();
}
