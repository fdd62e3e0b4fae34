package com.valmelor.greenbean.model.enumerate;

/**
 * 可调指标
 */
public enum FunctionType {

	/**
	 * 色温
	 */
	CCT,
	
	/**
	 * 亮度
	 */
	DIM,

	/**
	 * 绿红
	 */
	GR,

	/**
	 * 冷暖白
	 */
	CTBOrCTO,
	
	/**
	 * 色相
	 */
	HUE,
	
	/**
	 * 饱和度
	 */
	SAT,
	
	/**
	 * 频率
	 */
	Rate,
	
	/**
	 * 色相和饱和度
	 */
	HUEAndSAT,

	/**
	 * 信标控件
	 */
	Beacon,

	/**
	 * 色板控件
	 */
	ColorGrid

}
