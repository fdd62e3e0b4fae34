package com.valmelor.greenbean.model.enumerate;

/**
 * 模式类型
 */
public enum ModeType {
	
	/**
     * 设备
     */
	Device,
	
	/**
     * 群组
     */
	Group

}
