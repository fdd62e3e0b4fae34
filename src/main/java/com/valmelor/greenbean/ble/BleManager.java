/*
 * Process-wide facade over three Bluetooth helpers: scanning, advertising in peripheral mode, and
 * OTA firmware upgrade. getInstance creates one lazily; init must then run once with the
 * Application before any other method, since each method forwards straight to a helper built
 * there. The OTA calls are plain pass-throughs, so any order they need is set by BleOTA.
 */
package com.valmelor.greenbean.ble;

import android.app.Application;

import com.valmelor.greenbean.ble.advertiser.BleAdvertiseListener;
import com.valmelor.greenbean.ble.advertiser.BleAdvertiser;
import com.valmelor.greenbean.ble.ota.BleOTA;
import com.valmelor.greenbean.ble.ota.BleOTACallback;
import com.valmelor.greenbean.ble.scan.BleScan;
import com.valmelor.greenbean.model.DeviceModel;

public class BleManager {

    private BleAdvertiser mBleAdvertiser;
    private BleScan mBleScan;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BleManager mInstance;
    private BleOTA mBleOta;

    public static BleManager getInstance() {
        if (mInstance == null) {
            synchronized (BleManager.class) {
                if (mInstance == null) {
                    mInstance = new BleManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 全局初始化
     */
    public void init(Application application) {
        mBleScan = new BleScan(application);
        mBleAdvertiser = new BleAdvertiser(application);
        mBleOta = new BleOTA(application);
    }

    /**
     * 设置外围设备模式监听
     *
     * @param advertiseListener 外围设备模式监听
     */
    public void setBleAdvertiseListener(BleAdvertiseListener advertiseListener) {
        // Until init runs the helpers are null, so this and every other forwarding call would
        // throw NullPointerException.
        mBleAdvertiser.setBleAdvertiseListener(advertiseListener);
    }

    /**
     * 开始扫描
     */
    public void startScan() {
        mBleScan.startScan();
    }

    /**
     * 结束扫描
     */
    public void stopScan() {
        mBleScan.stopScan();
    }

    /**
     * 是否正在扫描
     */
    public boolean isScanning() {
        return mBleScan.isScanning();
    }

    /**
     * 开启外围设备模式广播
     *
     * @param commandUuid 要广播的命令（UUID 形式）
     */
    public void startAdvertising(String commandUuid) {
        // A null command is ignored silently, and the advertising state is left as it was.
        if (commandUuid != null)
            mBleAdvertiser.startAdvertising(commandUuid);
    }

    /**
     * 结束外围设备模式广播
     */
    public void stopAdvertising() {
        mBleAdvertiser.stopAdvertising();
    }

    /**
     * 是否正在外围设备模式广播
     */
    public boolean isAdvertise() {
        return mBleAdvertiser.isAdvertise();
    }

    /**
     * The OTA methods below forward to BleOTA unchanged; DeviceDataSource calls requestOtaInfo for
     * each OTA-capable device it lists.
     */
    public void setBleOtaCallback(BleOTACallback bleOtaCallback) {
        mBleOta.setBleOtaCallback(bleOtaCallback);
    }

    public void downloadOtaFirmware(DeviceModel model) {
        mBleOta.downloadOtaFirmware(model);
    }

    public void parseFile() {
        mBleOta.parseFile();
    }

    public void connectDevice(DeviceModel model) {
        mBleOta.connectDevice(model);
    }

    public void disconnectDevice() {
        mBleOta.disconnectDevice();
    }

    public void requestOtaInfo(DeviceModel model) {
        mBleOta.requestOtaInfo(model);
    }

    public void startOtaUpgrade() {
        mBleOta.startOtaUpgrade();
    }
}
