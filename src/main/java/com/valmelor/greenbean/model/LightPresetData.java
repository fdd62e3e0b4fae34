/*
 * Read-only view of one light model's preset values. The class has getters and no setters, so
 * whatever builds it has to fill the fields directly.
 */
package com.valmelor.greenbean.model;

import java.io.Serializable;

/**
 * Fixed data of one light model, read from assets/light_presets.json by LightPresetLoader.
 * hasGR is a Boolean: null means the preset does not say.
 */
public class LightPresetData implements Serializable {

    private int modelId;
    private String name;
    private CctRange cctRange;
    private Boolean hasGR;
    private boolean otaEnable;
    private boolean nfcEnable;
    /**
     * 0 when unset, which GroupModel reads as no fan mode row.
     */
    private int fanModeVersion;
    private int effectRandomVersion;

    public int getModelId() {
        return modelId;
    }

    public String getName() {
        return name;
    }

    public CctRange getCctRange() {
        return cctRange;
    }

    /**
     * Returns the Boolean itself. Assigning a null result to a boolean throws
     * NullPointerException, so check for null first.
     */
    public Boolean isHasGR() {
        return hasGR;
    }

    public boolean isOtaEnable() {
        return otaEnable;
    }

    public boolean isNfcEnable() {
        return nfcEnable;
    }

    public int getFanModeVersion() {
        return fanModeVersion;
    }

    public int getEffectRandomVersion() {
        return effectRandomVersion;
    }

    /**
     * CCT range of the model in kelvin.
     */
    public static class CctRange implements Serializable {
        private int minimumValue;
        private int maximumValue;

        /**
         * The range is fixed once constructed, since it has no setters.
         */
        public CctRange(int minimumValue, int maximumValue) {
            this.minimumValue = minimumValue;
            this.maximumValue = maximumValue;
        }

        public int getMinimumValue() {
            return minimumValue;
        }

        public int getMaximumValue() {
            return maximumValue;
        }
    }
}
