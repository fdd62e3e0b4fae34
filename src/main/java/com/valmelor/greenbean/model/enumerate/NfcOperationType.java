package com.valmelor.greenbean.model.enumerate;

/**
 * NFC操作
 */
public enum NfcOperationType {

	/**
	 * 下载链接
	 */
	downloadLink,
	
	/**
	 * 将所有设备同步到NFC
	 */
	syncAllDevicesToNfc,
	
	/**
	 * 激活NFC
	 */
	activateNfc,
	
	/**
	 * 添加设备
	 */
	addDevice,
	
	/**
	 * 添加场景
	 */
	addScene,
	
	/**
	 * 无
	 */
	none

}
