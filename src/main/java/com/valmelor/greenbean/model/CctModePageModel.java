/*
 * Holds the CCT page's function rows and, in selectFunctionIndex, the position in that list of the
 * row being driven; it starts at the first row and is never checked against the list size. Being
 * Serializable, it serializes only when every FunctionModel in the list does too.
 */
package com.valmelor.greenbean.model;

import java.io.Serializable;
import java.util.List;

/**
 * The CCT page: its CCT / GR / DIM rows and which one the operation board drives.
 */
public class CctModePageModel implements Serializable {

    private List<FunctionModel> functionModels;
    private int selectFunctionIndex = 0;

    public CctModePageModel(List<FunctionModel> functionModels) {
        this.functionModels = functionModels;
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
