/*
 * Builds the two-row gel page on construction: a gel row with a fresh colour model, and a DIM seek
 * bar with five presets. The rows are stored in the order the two index constants name. The
 * selected row starts on DIM, and the chosen gel's name, colour and CCT are kept beside the rows
 * for the page to show.
 */
package com.valmelor.greenbean.model;

import com.valmelor.greenbean.model.enumerate.FunctionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.ui.DrawableRes;

/**
 * The gel page: row 0 is the gel (CTB/CTO) row that opens the dial, row 1 the DIM row with the
 * presets, which the ruler and the function seek bar drive. Titles are filled in by
 * GelFragmentViewModel, which has a context.
 */
public class GelPageModel implements Serializable {

    public static final int GEL_FUNCTION_INDEX = 0;
    public static final int DIM_FUNCTION_INDEX = 1;

    private List<FunctionModel> functionModels;
    /**
     * Starts on the DIM row, which is why its seek bar is built already selected.
     */
    private int selectFunctionIndex = DIM_FUNCTION_INDEX;
    // The chosen gel: its name, arc colour and CCT; cct 0 until one is picked
    private String gelName;
    private int gelColor;
    private int gelCct;

    public GelPageModel() {
        FunctionModel gel = new FunctionModel(FunctionModel.ITEM_GEL, FunctionType.CTBOrCTO);
        gel.setColorModel(new IndicatingColorModel());
        gel.setNormalImage(DrawableRes.btn_control_gel);
        // The same drawable is set for both states, so the gel icon does not change when the row
        // is selected.
        gel.setSelectedImage(DrawableRes.btn_control_gel);

        FunctionModel dim = new FunctionModel(FunctionModel.ITEM_SEEKBAR, FunctionType.DIM);
        // Arguments are title, max, multiple, progress and value: a null title, 0 to 100 in steps
        // of 1, starting at 0.
        IndicatingSeekBarModel dimBar = new IndicatingSeekBarModel(null, 100, 1, 0, 0);
        dimBar.setSelect(true);
        // DIM is the last of the two rows.
        dimBar.setLastItem(true);
        dim.setSeekBarModel(dimBar);
        List<PresetValueModel> presets = new ArrayList<>();
        for (int value : new int[]{10, 25, 50, 75, 100}) {
            // Each preset pairs a value with its label, e.g. 25 becomes value 25 labelled "25%".
            presets.add(new PresetValueModel(value, value + "%"));
        }
        dim.setPresetValueModels(presets);
        dim.setNormalImage(DrawableRes.heffect_fn_dim_normal);
        dim.setSelectedImage(DrawableRes.heffect_fn_dim_selected);

        functionModels = new ArrayList<>();
        // Adding gel first and DIM second is what makes GEL_FUNCTION_INDEX 0 and
        // DIM_FUNCTION_INDEX 1 point at the right rows.
        functionModels.add(gel);
        functionModels.add(dim);
    }

    public List<FunctionModel> getFunctionModels() {
        return functionModels;
    }

    public void setFunctionModels(List<FunctionModel> functionModels) {
        this.functionModels = functionModels;
    }

    public int getSelectFunctionIndex() {
        return selectFunctionIndex;
    }

    public void setSelectFunctionIndex(int selectFunctionIndex) {
        this.selectFunctionIndex = selectFunctionIndex;
    }

    public String getGelName() {
        return gelName;
    }

    public void setGelName(String gelName) {
        this.gelName = gelName;
    }

    public int getGelColor() {
        return gelColor;
    }

    public void setGelColor(int gelColor) {
        this.gelColor = gelColor;
    }

    public int getGelCct() {
        return gelCct;
    }

    public void setGelCct(int gelCct) {
        this.gelCct = gelCct;
    }
}
