/*
 * Holds one seek bar's range, its position and the value that position stands for, on top of
 * BaseIndicatingModel.
 */
package com.valmelor.greenbean.model;

import com.valmelor.greenbean.model.base.BaseIndicatingModel;

/**
 * A seek bar indicator: progress runs from 0 to max, and value is what the progress stands for
 * (progress times multiple, plus the base a page adds).
 */
public class IndicatingSeekBarModel extends BaseIndicatingModel {

    private int max;
    private int progress;
    private int value;
    /**
     * Defaults to 1; the no-argument constructor leaves max, progress and value at 0.
     */
    private int multiple = 1;

    public IndicatingSeekBarModel() {
    }

    /**
     * Arguments come in the order title, max, multiple, progress, value, which differs from the
     * field order. Value is stored as passed and is not computed from progress here, e.g. progress
     * 20 with multiple 50 needs value 1000 passed in, plus any base.
     */
    public IndicatingSeekBarModel(String title, int max, int multiple, int progress, int value) {
        setTitle(title);
        this.max = max;
        this.multiple = multiple;
        this.progress = progress;
        this.value = value;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }
}
