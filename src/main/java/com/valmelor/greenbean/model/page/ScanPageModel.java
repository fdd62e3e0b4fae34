/*
 * Carries the UI state for the device scan page: whether the scene is a demo, the scene id, the
 * scanned devices, and three flags for select-all, add-in-progress and add-success. The
 * three-argument constructor fixes the scene fields and the list and starts every flag false. The
 * no-argument constructor leaves sceneId at 0, every flag false and the list null. All accessors
 * read or write fields directly, with no checks or copies.
 */
package com.valmelor.greenbean.model.page;

import com.valmelor.greenbean.model.ScanDeviceModel;

import java.util.List;

/**
 * 此类用于描述扫描页面的 UI 数据
 */
public class ScanPageModel {

    /**
     * 是否是演示场景
     */
    private boolean isDemoScene;

    /**
     * 场景id
     */
    private int sceneId;

    /**
     * 是否选中当前场景下的所有设备
     */
    private boolean isSelectAllDevices;

    /**
     * 是否开始添加设备
     */
    private boolean isAddDevice;

    /**
     * 是否添加成功
     */
    private boolean isAddDeviceSuccess;

    /**
     * 扫描到的设备列表
     */
    private List<ScanDeviceModel> scanDevices;

    /**
     * After this constructor the list is null until setScanDevices is called, so getScanDevices
     * can return null.
     */
    public ScanPageModel() {}

    /**
     * 获取所有扫描到的设备
     * @return
     */
    public List<ScanDeviceModel> getScanDevices() {
        return scanDevices;
    }

    /**
     * 获取场景id
     * @return
     */
    public int getSceneId() {
        return sceneId;
    }

    /**
     * 是否开始添加设备
     * @return
     */
    public boolean isAddDevice() {
        return isAddDevice;
    }

    /**
     * 是否添加成功
     * @return
     */
    public boolean isAddDeviceSuccess() {
        return isAddDeviceSuccess;
    }

    /**
     * 是否是演示模式
     * @return
     */
    public boolean isDemoScene() {
        return isDemoScene;
    }

    /**
     * 是否选中当前场景下的所有设备
     * @return
     */
    public boolean isSelectAllDevices() {
        return isSelectAllDevices;
    }

    /**
     * 设置是否是添加设备
     * @param isAddDevice
     */
    public void setAddDevice(boolean isAddDevice) {
        this.isAddDevice = isAddDevice;
    }

    /**
     * 设置是否添加设备成功
     * @param isAddDeviceSuccess
     */
    public void setAddDeviceSuccess(boolean isAddDeviceSuccess) {
        this.isAddDeviceSuccess = isAddDeviceSuccess;
    }

    /**
     * 设置是否是演示场景
     * @param isDemoScene
     */
    public void setDemoScene(boolean isDemoScene) {
        this.isDemoScene = isDemoScene;
    }

    /**
     * 设置扫描到的设备列表
     * @param scanDevices
     */
    public void setScanDevices(List<ScanDeviceModel> scanDevices) {
        this.scanDevices = scanDevices;
    }

    /**
     * 设置场景id
     * @param sceneId
     */
    public void setSceneId(int sceneId) {
        // Any int is accepted, including 0, which is also the value the no-argument constructor
        // leaves.
        this.sceneId = sceneId;
    }

    /**
     * 设置列表中的设备是否已选中
     * @param isSelectAllDevices
     */
    public void setSelectAllDevices(boolean isSelectAllDevices) {
        this.isSelectAllDevices = isSelectAllDevices;
    }

    /**
     * Prints every field in declaration order; the items come from the list's own toString().
     */
    @Override
    public String toString() {
        return "ScanPageModel{" +
                "isDemoScene=" + isDemoScene +
                ", sceneId=" + sceneId +
                ", isSelectAllDevices=" + isSelectAllDevices +
                ", isAddDevice=" + isAddDevice +
                ", isAddDeviceSuccess=" + isAddDeviceSuccess +
                ", scanDevices=" + scanDevices +
                '}';
    }

    /**
     * The list is kept by reference, so devices the caller adds to it later appear in
     * getScanDevices().
     */
    public ScanPageModel(boolean isDemoScene, int sceneId, List<ScanDeviceModel> scanDevices) {
        this.isDemoScene = isDemoScene;
        this.sceneId = sceneId;
        isSelectAllDevices = false;
        isAddDevice = false;
        isAddDeviceSuccess = false;
        this.scanDevices = scanDevices;
    }

}
