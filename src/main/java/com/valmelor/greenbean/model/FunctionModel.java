/*
 * Holds the state of one function row. The item type, one of the ITEM_ constants, says which row
 * kind is drawn, and the matching sub-model carries the row's data: GelPageModel, for one, gives
 * its gel row a colour model and its DIM row a seek bar model with a preset list. Nothing ties the
 * item type to which sub-models are set, so whoever builds a row sets both.
 */
package com.valmelor.greenbean.model;

import com.valmelor.greenbean.model.enumerate.FunctionType;

import java.io.Serializable;
import java.util.List;

/**
 * One adjustable function of a page (a row of FunctionAdapter). The item type picks the row kind:
 * 1 seek bar, 2 colour, 3 police light, 4 gel.
 */
public class FunctionModel implements Serializable {

    public static final int ITEM_SEEKBAR = 1;
    public static final int ITEM_COLOR = 2;
    public static final int ITEM_POLICE_LIGHT = 3;
    public static final int ITEM_GEL = 4;

    /**
     * Rows made with the no-argument constructor default to the seek bar kind.
     */
    private int itemType = ITEM_SEEKBAR;
    private FunctionType functionType;
    private IndicatingSeekBarModel seekBarModel;
    private IndicatingColorModel colorModel;
    /**
     * Null until set; GelPageModel fills it only for the DIM row.
     */
    private List<PresetValueModel> presetValueModels;
    /**
     * Rows start unlocked.
     */
    private boolean lock = false;
    // Drawable ids of the operation board icons
    private int normalImage;
    private int selectedImage;

    public FunctionModel() {
    }

    /**
     * Sets only the kind and function; the sub-models and presets stay null and the icon ids 0
     * until their setters are called.
     */
    public FunctionModel(int itemType, FunctionType functionType) {
        this.itemType = itemType;
        this.functionType = functionType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public FunctionType getFunctionType() {
        return functionType;
    }

    public void setFunctionType(FunctionType functionType) {
        this.functionType = functionType;
    }

    public IndicatingSeekBarModel getSeekBarModel() {
        return seekBarModel;
    }

    public void setSeekBarModel(IndicatingSeekBarModel seekBarModel) {
        this.seekBarModel = seekBarModel;
    }

    public IndicatingColorModel getColorModel() {
        return colorModel;
    }

    public void setColorModel(IndicatingColorModel colorModel) {
        this.colorModel = colorModel;
    }

    public List<PresetValueModel> getPresetValueModels() {
        return presetValueModels;
    }

    public void setPresetValueModels(List<PresetValueModel> presetValueModels) {
        this.presetValueModels = presetValueModels;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getNormalImage() {
        return normalImage;
    }

    public void setNormalImage(int normalImage) {
        this.normalImage = normalImage;
    }

    public int getSelectedImage() {
        return selectedImage;
    }

    public void setSelectedImage(int selectedImage) {
        this.selectedImage = selectedImage;
    }
}
