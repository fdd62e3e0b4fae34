package com.valmelor.greenbean.model.enumerate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OTA 类型
 */
public enum OTAType implements Parcelable  {

	/**
	 * 最新固件
	 */
	LatestFirmware,

	/**
	 * 网络故障
	 */
	NetworkFailure,

	/**
	 * 正在连接
	 */
	Connecting,

	/**
	 * 连接失败
	 */
	ConnectionFailed,

	/**
	 * 进入 OTA 失败
	 */
	EnterOTAFail,

	/**
	 * 已断开连接
	 */
	Disconnected,

	/**
	 * 服务发现
	 */
	ServicesDiscovering,

	/**
	 * 启用通知
	 */
	EnableNotifications,

	/**
	 * 应用设备准备就绪
	 */
	AppDeviceReady,

	/**
	 * OTA 设备准备就绪
	 */
	OTADeviceReady,

	/**
	 * 开始 OTA 升级
	 */
	StartOTAUpgrade,

	/**
	 * 开始帧发送完成
	 */
	StartFrameSendFinish,

	/**
	 * 开始帧发送失败
	 */
	StartFrameSendFailed,

	/**
	 * 数据帧发送完成
	 */
	DataFrameSendFinish,

	/**
	 * 数据帧发送失败
	 */
	DataFrameSendFailed,

	/**
	 * 结束帧发送完成
	 */
	EndFrameSendFinish,

	/**
	 * 结束帧发送失败
	 */
	EndFrameSendFailed,

	/**
	 * 升级成功
	 */
	UpgradingSuccess,

	/**
	 * 升级失败
	 */
	UpgradingFailure;

	/**
	 * 实现 Parcelable 接口
	 */
	public static final Creator<OTAType> CREATOR = new Creator<OTAType>() {

		@Override
		public OTAType createFromParcel(Parcel parcel) {
			// Reads back the ordinal written by writeToParcel. Reordering or inserting constants
			// changes what a stored int means. An int outside 0 to 18 throws
			// ArrayIndexOutOfBoundsException.
			return OTAType.values()[parcel.readInt()];
		}

		@Override
		public OTAType[] newArray(int size) {
			return new OTAType[size];
		}

	};

	/**
	 * 写入序列化
	 * @param parcel
	 * @param flags
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The ordinal is the whole parcel form and must stay paired with createFromParcel.
		parcel.writeInt(ordinal());
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
