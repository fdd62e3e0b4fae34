/*
 * Six light configuration modes with int codes 0 to 5 in declaration order, read through
 * getValue(). The codes live in a final field, so reordering the constants does not change them.
 */
package com.valmelor.greenbean.model.enumerate;

/**
 * 灯光配置模式
 */
public enum LightConfigureModeType {
	
	/**
     * 无
     */
	LightConfigureModeNone (0),
	
	/**
     * 亮度
     */
	LightConfigureModeDIM (1),
	
	/**
     * 色温
     */
	LightConfigureModeCCT (2),

    /**
     * 灯光色彩混合
     */
    LightConfigureModeHSI(3),

    /**
     * 色温效果
     */
    LightConfigureModeCCTEffect(4),

    /**
     * 灯光色彩混合效果
     */
    LightConfigureModeHSIEffect(5);

    private final int value;

    LightConfigureModeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
