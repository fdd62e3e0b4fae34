package com.valmelor.greenbean.model.enumerate;

/**
 * 底部控制台类型
 */
public enum BottomConsoleType {

	/**
	 * SeekBar控件
	 */
	SeekBar,

	/**
	 * 色相饱和度控件
	 */
	HUEAndSAT,

	/**
	 * 频率控件
	 */
	Rate,

	/**
	 * 信标控件
	 */
	Beacon,

	/**
	 * 色板控件
	 */
	ColorGrid

}
