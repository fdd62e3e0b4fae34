/*
 * Holds one effect entry: its type, the string resource id for its name, whether it is the chosen
 * effect, and the rows that adjust it. selectFunctionIndex is a position in functionModels; it
 * starts at the first row and is never checked against the list, so callers must keep it in range
 * when they replace the rows. The list is stored as passed, without a copy, so edits made through
 * it by any holder show up here.
 */
package com.valmelor.greenbean.model;

import com.valmelor.greenbean.model.enumerate.EffectType;

import java.io.Serializable;
import java.util.List;

/**
 * One effect of the effects page: its type, its name (a string id), whether it is the chosen one,
 * and its function rows with the one the board and ruler work on.
 */
public class EffectModel implements Serializable {

    private EffectType effectType;
    private int nameRes;
    /**
     * Starts false; EffectPageModel marks the first effect of each of its lists.
     */
    private boolean selected = false;
    private List<FunctionModel> functionModels;
    private int selectFunctionIndex = 0;

    public EffectModel(EffectType effectType, int nameRes, List<FunctionModel> functionModels) {
        this.effectType = effectType;
        this.nameRes = nameRes;
        this.functionModels = functionModels;
    }

    public EffectType getEffectType() {
        return effectType;
    }

    public void setEffectType(EffectType effectType) {
        this.effectType = effectType;
    }

    public int getNameRes() {
        return nameRes;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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
}
