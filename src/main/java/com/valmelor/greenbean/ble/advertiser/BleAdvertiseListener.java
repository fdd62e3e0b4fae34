package com.valmelor.greenbean.ble.advertiser;

import android.bluetooth.le.AdvertiseSettings;

/**
 * desc   : 外围设备模式广播结果监听
 */
public interface BleAdvertiseListener {

    /**
     * 广播开启失败
     * @param errorCode AdvertiseCallback.ADVERTISE_FAILED_* 错误码
     */
    void onStartFailure(int errorCode);

    /**
     * 广播开启成功
     * @param settingsInEffect 实际生效的广播设置
     */
    void onStartSuccess(AdvertiseSettings settingsInEffect);
}
