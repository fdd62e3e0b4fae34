/*
 * Three random-mode states with int codes 0, 1 and 2 from getValue(), kept in a field rather than
 * taken from ordinal().
 */
package com.valmelor.greenbean.model.enumerate;

/**
 * 效果随机类型
 */
public enum EffectRandomType {
	
	/**
     * 不显示随机
     */
	EffectRandomTypeNone (0),

	/**
     * 选择随机
     */
	EffectRandomTypeSelected (1),
	
	/**
     * 未选择随机
     */
	EffectRandomTypeUnselected (2);

    private final int value;

    EffectRandomType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
