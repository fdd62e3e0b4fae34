/*
 * Lists channel counts; each carries an int from getValue(): Single 1, Double 2, Five 5.
 */
package com.valmelor.greenbean.model.enumerate;

/**
 * 设备颜色通道数
 */
public enum DeviceColorNumber {

	/**
     * 单通道
     */
	Single (1),
	
	/**
     * 双通道
     */
	Double (2),

    /**
     * 五通道
     */
    Five(5);

	private final int value;

    DeviceColorNumber(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
