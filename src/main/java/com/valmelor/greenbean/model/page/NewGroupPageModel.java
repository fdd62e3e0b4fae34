/*
 * Carries the UI state for the group-creation screen: the scene being grouped, the scanned device
 * list, and three flags for select-all, new-group and new-group-success. The two-argument
 * constructor sets all three flags false. The no-argument one leaves every field at its Java
 * default, so the scene and the list start null. Getters return and setters store the same
 * references, so a caller that edits the returned list edits this model's list.
 */
package com.valmelor.greenbean.model.page;

import com.valmelor.greenbean.model.ScanDeviceModel;
import com.valmelor.greenbean.model.SceneModel;

import java.util.List;

/**
 * 此类用于描述 NewGroupActivity 中 UI 的数据
 */
public class NewGroupPageModel {

    /**
     * 场景模型
     */
    private SceneModel sceneModel;

    /**
     * 列表中的所有设备是否已选中
     */
    private boolean isSelectAllDevices;

    /**
     * 是否为新建分组
     */
    private boolean isNewGroup;

    /**
     * 是否为新建分组成功
     */
    private boolean isNewGroupSuccess;

    /**
     * 扫描到的设备列表
     */
    private List<ScanDeviceModel> scanDevices;

    public NewGroupPageModel() {}

    /**
     * 获取所有扫描到的设备
     * @return
     */
    public List<ScanDeviceModel> getScanDevices() {
        return scanDevices;
    }

    /**
     * 获取场景模型
     * @return
     */
    public SceneModel getSceneModel() {
        return sceneModel;
    }

    /**
     * 是否为新建分组
     * @return
     */
    public boolean isNewGroup() {
        return isNewGroup;
    }

    /**
     * 是否为新建分组成功
     * @return
     */
    public boolean isNewGroupSuccess() {
        return isNewGroupSuccess;
    }

    /**
     * 列表中的所有设备是否已选中
     * @return
     */
    public boolean isSelectAllDevices() {
        return isSelectAllDevices;
    }

    /**
     * 设置是否为新建分组
     * @param newGroup
     */
    public void setNewGroup(boolean newGroup) {
        isNewGroup = newGroup;
    }

    /**
     * 设置是否为新建分组成功
     * @param newGroupSuccess
     */
    public void setNewGroupSuccess(boolean newGroupSuccess) {
        isNewGroupSuccess = newGroupSuccess;
    }

    /**
     * 设置扫描到的设备列表
     * @param scanDevices
     */
    public void setScanDevices(List<ScanDeviceModel> scanDevices) {
        // Stored without copying, so later edits by the list's owner show up here too.
        this.scanDevices = scanDevices;
    }

    /**
     * 设置场景模型
     * @param sceneModel
     */
    public void setSceneModel(SceneModel sceneModel) {
        this.sceneModel = sceneModel;
    }

    /**
     * 设置列表中的设备是否已选中
     * @param isSelectAllDevices
     */
    public void setSelectAllDevices(boolean isSelectAllDevices) {
        this.isSelectAllDevices = isSelectAllDevices;
    }

    @Override
    public String toString() {
        return "NewGroupPageModel{" +
                ", isSelectAllDevices=" + isSelectAllDevices +
                ", isNewGroup=" + isNewGroup +
                ", isNewGroupSuccess=" + isNewGroupSuccess +
                ", scanDevices=" + scanDevices +
                '}';
    }

    /**
     * Used when the scene and scanned devices are already known; every flag starts false.
     */
    public NewGroupPageModel(SceneModel sceneModel, List<ScanDeviceModel> scanDevices) {
        this.sceneModel = sceneModel;
        isSelectAllDevices = false;
        isNewGroup = false;
        isNewGroupSuccess = false;
        this.scanDevices = scanDevices;
    }

}
