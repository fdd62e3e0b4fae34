/*
 * Holds a colour row's indicator values on top of what BaseIndicatingModel provides.
 */
package com.valmelor.greenbean.model;

import com.valmelor.greenbean.model.base.BaseIndicatingModel;

/**
 * A colour indicator: the colour shown on the row's button with its hue and saturation.
 */
public class IndicatingColorModel extends BaseIndicatingModel {

    /**
     * Each setter stores its value as given and does not keep color, hue and sat in step, so
     * callers update every one that applies.
     */
    private int color;
    private int hue;
    private int sat;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getSat() {
        return sat;
    }

    public void setSat(int sat) {
        this.sat = sat;
    }
}
