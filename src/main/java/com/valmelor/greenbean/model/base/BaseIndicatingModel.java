/*
 * Holds the display state of one adjustable indicator item: a title, a unit string, flags for
 * random mode, selection and last-in-list, and a random-type value. Each field is read and written
 * through plain getters and setters with no checks. Being Serializable lets instances sit in a
 * List<Serializable>, such as the one ControlPageModel carries.
 */
package com.valmelor.greenbean.model.base;

import com.valmelor.greenbean.model.enumerate.EffectRandomType;

import java.io.Serializable;

public class BaseIndicatingModel implements Serializable {
    //标题
    private String title;
    //单位
    private String unit;
    //是否激活随机模式
    private boolean isRandom = false;
    //是否选中
    private boolean isSelect = false;
    //是否是最后一个
    private boolean isLastItem = false;
    //效果随机类型
    private EffectRandomType effectRandomType = EffectRandomType.EffectRandomTypeUnselected;

    public EffectRandomType getEffectRandomType() {
        return effectRandomType;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public boolean isRandom() {
        return isRandom;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setEffectRandomType(EffectRandomType effectRandomType) {
        this.effectRandomType = effectRandomType;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    public void setRandom(boolean random) {
        isRandom = random;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
