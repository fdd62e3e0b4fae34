/*
 * Three fan modes, each with an int code from getValue(): SmartMode 0, QuietMode 1,
 * PerformanceMode 2.
 */
package com.valmelor.greenbean.model.enumerate;

/**
 * 风扇模式
 */
public enum FanModeType {
	
	/**
     * 智能模式
     */
	SmartMode (0),
	
	/**
     * 安静模式
     */
	QuietMode (1),

    /**
     * 性能模式
     */
    PerformanceMode(2);

    private final int value;

    FanModeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
