/*
 * Holds the main screen's state: the scene list and the current index, the device lists, and the
 * device or group that the control pages act on. getCurrentScene resolves the index against the
 * list, so callers get a scene whenever one exists. The other members are plain fields set from
 * outside.
 */
package com.valmelor.greenbean.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * State of the main screen: the scenes and which one is current, the current scene's devices
 * (the demo scene shows the demo devices), and the device or group the control pages act on.
 */
public class MainPageModel implements Serializable {

    private List<SceneModel> sceneList = new ArrayList<>();
    /**
     * Starts at 0, the first scene.
     */
    private int currentSceneIndex;
    private List<DeviceModel> deviceList = new ArrayList<>();
    private List<DeviceModel> demoDeviceList = new ArrayList<>();
    /**
     * Both start null, and nothing here ties the current device and the current group to each
     * other.
     */
    private DeviceModel currentDevice;
    private GroupModel currentGroup;
    private boolean sceneSwitchToDevice;

    public MainPageModel() {
    }

    public List<SceneModel> getSceneList() {
        return sceneList;
    }

    /**
     * A null list is allowed; getCurrentScene then returns null.
     */
    public void setSceneList(List<SceneModel> sceneList) {
        this.sceneList = sceneList;
    }

    public int getCurrentSceneIndex() {
        return currentSceneIndex;
    }

    public void setCurrentSceneIndex(int currentSceneIndex) {
        this.currentSceneIndex = currentSceneIndex;
    }

    /**
     * The scene at the current index, or null when there is no scene.
     */
    public SceneModel getCurrentScene() {
        if (sceneList == null || sceneList.isEmpty()) return null;
        // An out-of-range index falls back to the first scene without resetting the field, e.g.
        // index 3 with two scenes returns scene 0 while getCurrentSceneIndex still gives 3.
        if (currentSceneIndex < 0 || currentSceneIndex >= sceneList.size()) return sceneList.get(0);
        return sceneList.get(currentSceneIndex);
    }

    public List<DeviceModel> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceModel> deviceList) {
        this.deviceList = deviceList;
    }

    public List<DeviceModel> getDemoDeviceList() {
        return demoDeviceList;
    }

    public void setDemoDeviceList(List<DeviceModel> demoDeviceList) {
        this.demoDeviceList = demoDeviceList;
    }

    public DeviceModel getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(DeviceModel currentDevice) {
        this.currentDevice = currentDevice;
    }

    public GroupModel getCurrentGroup() {
        return currentGroup;
    }

    public void setCurrentGroup(GroupModel currentGroup) {
        this.currentGroup = currentGroup;
    }

    /**
     * Flipped each time the app goes from the scene lists to the device page and back.
     */
    public boolean isSceneSwitchToDevice() {
        return sceneSwitchToDevice;
    }

    public void setSceneSwitchToDevice(boolean sceneSwitchToDevice) {
        this.sceneSwitchToDevice = sceneSwitchToDevice;
    }
}
