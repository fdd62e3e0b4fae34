/*
 * Wraps the list of serializable items that make up a configuration page, set through the
 * constructor or the setter.
 */
package com.valmelor.greenbean.model.page;

import java.io.Serializable;
import java.util.List;

public class ControlPageModel {

    /**
     * 配置页面数据
     */
    private List<Serializable> ConfigurePageData;

    public List<Serializable> getConfigurePageData() {
        return ConfigurePageData;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show through the
     * getter.
     */
    public ControlPageModel(List<Serializable> configurePageData) {
        ConfigurePageData = configurePageData;
    }

    public void setConfigurePageData(List<Serializable> configurePageData) {
        ConfigurePageData = configurePageData;
    }

    @Override
    public String toString() {
        return "ControlPageModel{" +
                "ConfigurePageData=" + ConfigurePageData +
                '}';
    }

}
