package com.valmelor.greenbean.ble;

import com.valmelor.greenbean.model.DeviceModel;

/**
 * desc   : 设备列表管理类的监听器
 */
public interface DataSourceListener {

    /**
     * 添加设备回调
     * @param model 设备实体类
     */
    void addDevice(DeviceModel model);

    /**
     * 更新设备回调
     * @param model 设备实体类
     */
    void updateDevice(DeviceModel model);
    /**
     * 移除设备回调
     * @param model 设备实体类
     */
    void removeDevice(DeviceModel model);

    /**
     * 添加 OTA 升级设备回调
     * @param model 设备实体类
     */
    void addOtaDevice(DeviceModel model);
}
