/*
 * Carries one preset chip's applied value, its label and its highlight flag as a mutable
 * serializable bean.
 */
package com.valmelor.greenbean.model;

import java.io.Serializable;

/**
 * One preset chip: the value it applies, the text it shows and whether it is highlighted.
 */
public class PresetValueModel implements Serializable {

    private int value;
    private String text;
    /**
     * Both constructors leave this false; only setSelected changes it.
     */
    private boolean selected = false;

    /**
     * Leaves value at 0 and text null until the setters are called.
     */
    public PresetValueModel() {
    }

    public PresetValueModel(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
