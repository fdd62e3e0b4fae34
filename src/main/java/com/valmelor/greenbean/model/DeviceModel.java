/*
 * Holds everything known about one light: its identity (key, address, names, model and network
 * IDs), the values it last reported, its preset and CCT range, OTA progress, and page flags such
 * as selection and on/off. A scan-built instance starts with only its device and RSSI and is
 * filled in through setters; every other field keeps its default until then. deleteFlag is
 * volatile so a reset or countdown made on one thread is seen on another. createDemoDeviceList
 * builds complete instances from preset data without any Bluetooth.
 */
package com.valmelor.greenbean.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.valmelor.greenbean.model.enumerate.DeviceColorNumber;
import com.valmelor.greenbean.model.enumerate.LightConfigureModeType;
import com.valmelor.greenbean.model.enumerate.OTAType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import preset.LightPresetLoader;

/**
 * One light as it reported itself in BLE advertising (ReportPackage), plus the state the pages
 * keep for it. The Bluetooth device and GATT connection are transient: they stay out of Intents
 * and out of the JSON kept by SpUtil.
 */
public class DeviceModel implements Serializable {

    /**
     * Seconds a device stays listed without a new report; DeviceDataSource counts it down each
     * second and drops the device at 0, addDevice sets it back to this value.
     */
    public static final int DELETE_FLAG = 10;

    /**
     * Transient, so Java serialization skips both: a deserialized copy has null device and gatt
     * and cannot be used to reach the light.
     */
    private transient BluetoothDevice device;
    private transient BluetoothGatt gatt;
    /**
     * Has no setter; only the ScanResult constructor sets it, so demo and no-argument instances
     * report 0.
     */
    private int rssi;

    /**
     * For demo devices this is the hex address followed by the decimal model ID, with no
     * separator.
     */
    private String key;
    private String address;
    private String deviceName;
    private String modelName;
    private int networkID;
    private int packetType;
    private int groupID;
    private int modelID;
    private int productStatus;
    private int productColorCount;
    private int battery;
    private int lightEffectName;
    private int lightEffectRate;
    private int lightEffectMode;
    private int hue;
    private int saturation;
    private int intensity;
    private int cct;
    private int hardware;
    private int firmware;
    private LightPresetData lightPresetData;
    private boolean effectRandom;
    private int effectRandomVersion;
    private boolean hasGR;
    /**
     * Kept apart from hasGR, although the demo list sets both from the same preset flag.
     */
    private boolean hasGrForCctMode;
    /**
     * Default CCT range, kept whenever no preset range replaces it; createDemoDeviceList also
     * derives the starting CCT from these two values.
     */
    private int minimumCctValue = 2700;
    private int maximumCctValue = 6500;
    private LightConfigureModel lightConfigureModel;
    /**
     * Null until a mode is chosen; getFanMode decides what null means.
     */
    private String fanMode;
    /**
     * Starts true, so a light counts as on until told otherwise.
     */
    private boolean onOffMachine = true;
    private boolean isSelected;
    private boolean findTheLight;
    /**
     * Starts at the full countdown, so a newly created device stays listed for DELETE_FLAG seconds
     * before it can be dropped.
     */
    private volatile int deleteFlag = DELETE_FLAG;
    private OTAType otaType;
    private String otaMsg;
    private OTAInfoResponseModel otaInfoResponseModel;

    public DeviceModel() {
    }

    /**
     * Everything but the device and RSSI keeps its default here, including the 2700 to 6500 CCT
     * range and the full deleteFlag.
     */
    public DeviceModel(ScanResult result) {
        this.device = result.getDevice();
        this.rssi = result.getRssi();
    }

    /**
     * The demo scene's lights: one per model in the preset data, on, at half intensity and
     * mid CCT, in the demo scene's network.
     */
    public static List<DeviceModel> createDemoDeviceList(Context context) {
        List<DeviceModel> list = new ArrayList<>();
        // Each model ID in the preset data becomes one light, in the order returned.
        int[] modelIds = LightPresetLoader.getModelIds(context);
        for (int i = 0; i < modelIds.length; i++) {
            LightPresetData preset = LightPresetLoader.loadPreset(context, modelIds[i]);
            // A preset that does not load skips that model but still uses up its index, so the
            // remaining addresses keep their positions and leave a gap.
            if (preset == null) continue;
            DeviceModel model = new DeviceModel();
            // The address is i + 1 as four lowercase hex digits: index 0 gives "0001" and index 9
            // gives "000a".
            String address = String.format("%04x", i + 1);
            model.setAddress(address);
            model.setModelID(modelIds[i]);
            // Example: address "0001" and model ID 12 give key "000112"; addresses are unique
            // within this list, so keys are too.
            model.setKey(address + modelIds[i]);
            model.setModelName(preset.getName());
            model.setDeviceName(preset.getName() + " " + address);
            model.setNetworkID(SceneModel.DEMO_SCENE_ID);
            model.setLightPresetData(preset);
            model.setProductColorCount(DeviceColorNumber.Double.getValue());
            // Boolean.TRUE.equals counts a null flag as false instead of failing on unboxing.
            model.setHasGR(Boolean.TRUE.equals(preset.isHasGR()));
            model.setHasGrForCctMode(Boolean.TRUE.equals(preset.isHasGR()));
            // Without a CCT range in the preset, the field defaults of 2700 and 6500 stay.
            if (preset.getCctRange() != null) {
                model.setMinimumCctValue(preset.getCctRange().getMinimumValue());
                model.setMaximumCctValue(preset.getCctRange().getMaximumValue());
            }
            // A random-effect version of 0 means none, and effectRandom then stays false.
            if (preset.getEffectRandomVersion() != 0) {
                model.setEffectRandom(true);
                model.setEffectRandomVersion(preset.getEffectRandomVersion());
            }
            model.setIntensity(50);
            // The midpoint is rounded down to a multiple of 100: 2700 to 6500 gives 4600, while
            // 2700 to 6000 gives 8700 / 2 = 4350, then 43 × 100 = 4300.
            model.setCct((model.getMinimumCctValue() + model.getMaximumCctValue()) / 2 / 100 * 100);
            // The configure copy starts in CCT mode with the same name, model ID, intensity and
            // CCT as the device, so both describe the same state.
            LightConfigureModel configure = new LightConfigureModel();
            configure.setPeripheralName(model.getDeviceName());
            configure.setModelID(modelIds[i]);
            configure.setConfigureMode(LightConfigureModeType.LightConfigureModeCCT.getValue());
            configure.setDim(model.getIntensity());
            configure.setCct(model.getCct());
            model.setLightConfigureModel(configure);
            list.add(model);
        }
        return list;
    }

    /**
     * One second less before the device counts as gone; stops at 0.
     */
    public void decrementFlag() {
        if (deleteFlag > 0) deleteFlag--;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    /**
     * Setting DELETE_FLAG restarts the full countdown; decrementFlag then counts down from
     * whatever value is set here.
     */
    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public int getRssi() {
        return rssi;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getNetworkID() {
        return networkID;
    }

    public void setNetworkID(int networkID) {
        this.networkID = networkID;
    }

    public int getPacketType() {
        return packetType;
    }

    public void setPacketType(int packetType) {
        this.packetType = packetType;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public int getModelID() {
        return modelID;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public int getProductColorCount() {
        return productColorCount;
    }

    public void setProductColorCount(int productColorCount) {
        this.productColorCount = productColorCount;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getLightEffectName() {
        return lightEffectName;
    }

    public void setLightEffectName(int lightEffectName) {
        this.lightEffectName = lightEffectName;
    }

    public int getLightEffectRate() {
        return lightEffectRate;
    }

    public void setLightEffectRate(int lightEffectRate) {
        this.lightEffectRate = lightEffectRate;
    }

    public int getLightEffectMode() {
        return lightEffectMode;
    }

    public void setLightEffectMode(int lightEffectMode) {
        this.lightEffectMode = lightEffectMode;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getCct() {
        return cct;
    }

    public void setCct(int cct) {
        this.cct = cct;
    }

    public int getHardware() {
        return hardware;
    }

    public void setHardware(int hardware) {
        this.hardware = hardware;
    }

    public int getFirmware() {
        return firmware;
    }

    public void setFirmware(int firmware) {
        this.firmware = firmware;
    }

    public LightPresetData getLightPresetData() {
        return lightPresetData;
    }

    public void setLightPresetData(LightPresetData lightPresetData) {
        this.lightPresetData = lightPresetData;
    }

    public boolean isEffectRandom() {
        return effectRandom;
    }

    public void setEffectRandom(boolean effectRandom) {
        this.effectRandom = effectRandom;
    }

    public int getEffectRandomVersion() {
        return effectRandomVersion;
    }

    public void setEffectRandomVersion(int effectRandomVersion) {
        this.effectRandomVersion = effectRandomVersion;
    }

    public boolean isHasGR() {
        return hasGR;
    }

    public void setHasGR(boolean hasGR) {
        this.hasGR = hasGR;
    }

    public boolean isHasGrForCctMode() {
        return hasGrForCctMode;
    }

    public void setHasGrForCctMode(boolean hasGrForCctMode) {
        this.hasGrForCctMode = hasGrForCctMode;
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

    /**
     * Name of the fan mode last chosen; "" for a light with a fan (preset fan mode version above
     * 0) whose mode was not chosen yet, null for a light without one.
     */
    public String getFanMode() {
        // A stored value, empty or not, always wins over the preset check.
        if (fanMode != null) return fanMode;
        // With no preset loaded, the light is treated as having no fan.
        return lightPresetData != null && lightPresetData.getFanModeVersion() > 0 ? "" : null;
    }

    public void setFanMode(String fanMode) {
        this.fanMode = fanMode;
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

    public OTAType getOtaType() {
        return otaType;
    }

    public void setOtaType(OTAType otaType) {
        this.otaType = otaType;
    }

    public String getOtaMsg() {
        return otaMsg;
    }

    public void setOtaMsg(String otaMsg) {
        this.otaMsg = otaMsg;
    }

    public OTAInfoResponseModel getOtaInfoResponseModel() {
        return otaInfoResponseModel;
    }

    public void setOtaInfoResponseModel(OTAInfoResponseModel otaInfoResponseModel) {
        this.otaInfoResponseModel = otaInfoResponseModel;
    }

    @Override
    public String toString() {
        // Only identity, network, model and the two light values appear; the device, GATT, preset
        // and OTA fields are left out of the text.
        return "DeviceModel{key=" + key + ", name=" + deviceName + ", networkID=" + networkID
                + ", modelID=" + modelID + ", intensity=" + intensity + ", cct=" + cct + '}';
    }
}
