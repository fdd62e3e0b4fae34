/*
 * Describes a group of lights and the settings the group page works with. The three-argument
 * constructor derives what the devices have in common: the overlap of their CCT ranges, whether
 * all of them support GR, and the lowest fan mode version. When no mode has been chosen,
 * getFanMode turns that version into the fan row's state. The other fields are plain state set
 * from outside.
 */
package com.valmelor.greenbean.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of lights in a scene: its group id (sent in the add-to-group commands), name, the
 * devices in it and the state the group page keeps for it.
 */
public class GroupModel implements Serializable {

    private int groupId;
    private String groupName;
    private List<DeviceModel> deviceList = new ArrayList<>();
    private String fanMode;
    private int fanModeVersion;
    /**
     * New groups start at intensity 50 and switched on.
     */
    private int intensity = 50;
    private boolean onOffMachine = true;
    private boolean isSelected;
    private boolean findTheLight;
    private boolean hasGR;
    /**
     * The 2700 to 6500 range stays only when the group is made with the no-argument constructor or
     * an empty device list; otherwise the constructor overwrites it.
     */
    private int minimumCctValue = 2700;
    private int maximumCctValue = 6500;
    private LightConfigureModel lightConfigureModel;

    public GroupModel() {
    }

    /**
     * The CCT range is the one all the devices share, GR only when all have it and the fan mode
     * version the lowest of theirs.
     */
    public GroupModel(int groupId, String groupName, List<DeviceModel> deviceList) {
        this.groupId = groupId;
        this.groupName = groupName;
        // A null list is replaced by an empty one, so getDeviceList does not return null right
        // after this constructor.
        this.deviceList = deviceList != null ? deviceList : new ArrayList<>();
        // With no devices, hasGR stays false, fanModeVersion stays 0 and the CCT range keeps its
        // defaults.
        if (!this.deviceList.isEmpty()) {
            hasGR = true;
            // Starting from the widest bounds lets the first device set them, and each further
            // device can only narrow the range, e.g. devices of 2700-6500 and 3200-5600 give
            // 3200-5600.
            minimumCctValue = Integer.MIN_VALUE;
            maximumCctValue = Integer.MAX_VALUE;
            fanModeVersion = Integer.MAX_VALUE;
            for (DeviceModel device : this.deviceList) {
                minimumCctValue = Math.max(minimumCctValue, device.getMinimumCctValue());
                maximumCctValue = Math.min(maximumCctValue, device.getMaximumCctValue());
                hasGR &= device.isHasGR();
                // A device without preset data counts as version 0, which pulls the group's
                // version down to 0.
                int version = device.getLightPresetData() != null ? device.getLightPresetData().getFanModeVersion() : 0;
                fanModeVersion = Math.min(fanModeVersion, version);
            }
        }
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<DeviceModel> getDeviceList() {
        return deviceList;
    }

    /**
     * Replacing the list does not recompute the CCT range, the GR flag or the fan mode version;
     * only the three-argument constructor derives them.
     */
    public void setDeviceList(List<DeviceModel> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * Name of the fan mode last chosen; "" when the group's lights have fans but no mode was
     * chosen yet, null when they have none (the menu hides the row).
     */
    public String getFanMode() {
        if (fanMode != null) return fanMode;
        // With nothing chosen, a version of 1 or more gives "" and 0 gives null, e.g. a single
        // device with no preset data hides the fan row for the whole group.
        return fanModeVersion > 0 ? "" : null;
    }

    public void setFanMode(String fanMode) {
        this.fanMode = fanMode;
    }

    public int getFanModeVersion() {
        return fanModeVersion;
    }

    public void setFanModeVersion(int fanModeVersion) {
        this.fanModeVersion = fanModeVersion;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public boolean isOnOffMachine() {
        return onOffMachine;
    }

    public void setOnOffMachine(boolean onOffMachine) {
        this.onOffMachine = onOffMachine;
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

    public boolean isHasGR() {
        return hasGR;
    }

    public void setHasGR(boolean hasGR) {
        this.hasGR = hasGR;
    }

    public int getMinimumCctValue() {
        return minimumCctValue;
    }

    public void setMinimumCctValue(int minimumCctValue) {
        this.minimumCctValue = minimumCctValue;
    }

    public int getMaximumCctValue() {
        return maximumCctValue;
    }

    public void setMaximumCctValue(int maximumCctValue) {
        this.maximumCctValue = maximumCctValue;
    }

    public LightConfigureModel getLightConfigureModel() {
        return lightConfigureModel;
    }

    public void setLightConfigureModel(LightConfigureModel lightConfigureModel) {
        this.lightConfigureModel = lightConfigureModel;
    }

    @Override
    public String toString() {
        return "GroupModel{groupId=" + groupId + ", groupName=" + groupName + ", devices=" + deviceList + '}';
    }
}
