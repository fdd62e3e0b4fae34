/*
 * Four colour-pattern types with int codes from getValue() running 1 to 4; none has code 0.
 */
package com.valmelor.greenbean.model.enumerate;

/**
 * 警灯效果类型
 */
public enum PoliceLightType {

	/**
	 * 红-白
	 */
	RedWhite (1),

	/**
	 * 蓝-白
	 */
	BlueWhite (2),

	/**
	 * 红-蓝
	 */
	RedBlue (3),

	/**
	 * 红-蓝-白
	 */
	RedBlueWhite (4);

	private final int value;

	PoliceLightType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
