/*
 * Plain holder of one light's configuration, with a getter and a setter per field and no checks,
 * so any range rules are up to the code that fills it. A new instance has every number at 0, every
 * random flag false and a null peripheral name.
 */
package com.valmelor.greenbean.model;

import java.io.Serializable;

/**
 * The light settings a device reported or the pages last applied: mode (LightConfigureModeType
 * value), intensity, CCT, GR, HSI and effect values with their random flags.
 */
public class LightConfigureModel implements Serializable {

    /**
     * Name of the peripheral these settings belong to, stored as given.
     */
    private String peripheralName;
    private int modelID;
    // LightConfigureModeType value
    private int configureMode;
    private int dim;
    private int cct;
    private int gr;
    private int hue;
    private int saturation;
    // EffectType value
    private int effectType;
    /**
     * Rate and submode sit beside effectType; like every field here they are stored as given.
     */
    private int rate;
    private int submode;
    /**
     * Each random flag sits beside the value it names. Setting a flag leaves that value untouched,
     * so the number keeps its last setting.
     */
    private boolean randomCCT;
    private boolean randomDIM;
    private boolean randomHUE;
    private boolean randomSaturation;
    private boolean randomRate;

    public String getPeripheralName() {
        return peripheralName;
    }

    public void setPeripheralName(String peripheralName) {
        this.peripheralName = peripheralName;
    }

    public int getModelID() {
        return modelID;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public int getConfigureMode() {
        return configureMode;
    }

    public void setConfigureMode(int configureMode) {
        this.configureMode = configureMode;
    }

    public int getDim() {
        return dim;
    }

    /**
     * Stored as given; nothing here limits dim to a percentage range.
     */
    public void setDim(int dim) {
        this.dim = dim;
    }

    public int getCct() {
        return cct;
    }

    /**
     * Stored as given, with no clamping to the light's CCT range.
     */
    public void setCct(int cct) {
        this.cct = cct;
    }

    public int getGr() {
        return gr;
    }

    public void setGr(int gr) {
        this.gr = gr;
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

    public int getEffectType() {
        return effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getSubmode() {
        return submode;
    }

    public void setSubmode(int submode) {
        this.submode = submode;
    }

    public boolean isRandomCCT() {
        return randomCCT;
    }

    public void setRandomCCT(boolean randomCCT) {
        this.randomCCT = randomCCT;
    }

    public boolean isRandomDIM() {
        return randomDIM;
    }

    public void setRandomDIM(boolean randomDIM) {
        this.randomDIM = randomDIM;
    }

    public boolean isRandomHUE() {
        return randomHUE;
    }

    public void setRandomHUE(boolean randomHUE) {
        this.randomHUE = randomHUE;
    }

    public boolean isRandomSaturation() {
        return randomSaturation;
    }

    public void setRandomSaturation(boolean randomSaturation) {
        this.randomSaturation = randomSaturation;
    }

    public boolean isRandomRate() {
        return randomRate;
    }

    public void setRandomRate(boolean randomRate) {
        this.randomRate = randomRate;
    }
}
