/*
 * Wraps the intensity page's list of function rows.
 */
package com.valmelor.greenbean.model;

import java.io.Serializable;
import java.util.List;

/**
 * The intensity page: its function rows, the first of which is the DIM row with the presets.
 */
public class IntPageModel implements Serializable {

    private List<FunctionModel> functionModels;

    public IntPageModel(List<FunctionModel> functionModels) {
        // The list is kept as passed, not copied, so changes the caller later makes to it show on
        // the page model.
        this.functionModels = functionModels;
    }

    public List<FunctionModel> getFunctionModels() {
        return functionModels;
    }

    public void setFunctionModels(List<FunctionModel> functionModels) {
        this.functionModels = functionModels;
    }
}
