/*
 * Runs a Bluetooth LE firmware update as a state machine whose current step is the OTAType stored
 * on the shared DeviceModel. downloadOtaFirmware fetches the update info and firmware file over
 * HTTP, then connectDevice opens GATT, and the callbacks chain service discovery, indication
 * setup, an MTU request and an enter-OTA command. After parseFile loads the firmware,
 * startOtaUpgrade sends a start frame, and each accepted reply on F001 sends the next data frame
 * until an end frame completes the upgrade. updateDeviceState records every step and notifies the
 * BleOTACallback, while a main-looper Handler enforces a timeout on each awaited reply.
 */
package com.valmelor.greenbean.ble.ota;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.OTAFileModel;
import com.valmelor.greenbean.model.OTAInfoRequestModel;
import com.valmelor.greenbean.model.OTAInfoResponseModel;
import com.valmelor.greenbean.model.enumerate.OTAType;
import com.valmelor.greenbean.utils.BleUtil;
import com.valmelor.greenbean.utils.DataTypeUtil;
import com.valmelor.greenbean.utils.FileUtil;
import com.valmelor.greenbean.utils.LogUtil;
import com.valmelor.greenbean.utils.OkHttpUtil;
import com.valmelor.greenbean.utils.SpUtil;
import com.valmelor.greenbean.utils.SysConvertUtil;
import com.valmelor.greenbean.utils.UuidUtil;
import com.valmelor.greenbean.utils.VersioningUtil;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 蓝牙 OTA
 * *********************************************************************************************
 * 连接状态
 * 连接中
 * 服务发现中
 * 启用通知
 * 请求更改 mtu
 * 连接失败
 * 发送 ota 指令，等待设备准备命令回复
 * 设备准备好 OTA
 * 不回复 OTA 指令
 * 发送开始升级请求命令，等待设备准备就绪命令回复
 * 设备响应更新失败
 * 发送升级数据包命令，等待设备确认命令回复
 * 收到升级数据包，继续发送数据帧，等待设备确认命令回复
 * 响应更新进度
 * 发送升级结束命令，等待设备升级结果命令
 * 完成升级
 * 设备响应更新失败
 * *********************************************************************************************
 */
@SuppressLint("MissingPermission")
public class BleOTA {

    /**
     * Message codes for mHandler: the connection timeout is posted by connectDevice and cleared
     * once the MTU change succeeds or the link drops, the enter-OTA failure is posted after
     * sendOtaCmd, and the frame timeout is posted after each start, data or end frame.
     */
    private static final int MSG_CONNECTION_TIMEOUT = 1;
    private static final int MSG_ENTER_OTA_FAIL = 2;
    private static final int MSG_SEND_FRAME_TIMEOUT = 3;

    private final Context mContext;
    private BluetoothGatt mBluetoothGatt;
    private DeviceModel mDeviceModel;
    private OTAFileModel mOtaFileModel;
    private BleOTACallback mCallback;

    /**
     * Sequence number sent with each data frame and kept within one byte by wrapping after 255, so
     * the 257th data frame is sent with 0 again.
     */
    private int frameNumber = 0;
    /**
     * Position of the next partition in getPartitionBytes() to send; it never wraps, and when it
     * reaches the partition count the data phase ends.
     */
    private int index = 0;
    /**
     * Milliseconds used for every timeout the handler schedules.
     */
    private int timeoutTime = 8 * 1000;//默认超时 8 秒
    /**
     * Retries left for a rejected (05) reply; each rejection uses one and each 04 reply restores
     * defaultRetryCount, so the limit applies per frame. With 3, three resends happen and the
     * fourth rejection disconnects.
     */
    private int retryCount = 3;
    /**
     * Value that close and each 04 reply restore retryCount to; setRetryCount changes both.
     */
    private int defaultRetryCount = 3;

    public BleOTA(Context context) {
        mContext = context;
    }

    /**
     * The OTA server's address; a run away from it sets -Dota.server.url (the build points it at
     * the stand-in in stubs/otaserver on this machine).
     */
    private static String otaServerUrl() {
        // Reads the server address from the ota.server.url system property, falling back to the
        // built-in default when it is unset; requestOtaInfo and downloadOtaFirmware both post to
        // it.
        return System.getProperty("ota.server.url", "http://ota-server.example/Production.action");
    }

    /**
     * Releases the GATT client and resets the per-upgrade state, so the next connectDevice starts
     * at frame 0 with a full retry budget and no stale timeouts; nothing is reset when no GATT is
     * open.
     */
    private void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;

            frameNumber = 0;
            index = 0;
            retryCount = defaultRetryCount;
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 蓝牙 OTA 升级
     */
    public void connectDevice(DeviceModel device) {
        // The model is set first because updateDeviceState ignores state changes while
        // mDeviceModel is null.
        this.mDeviceModel = device;
        OTAType type = OTAType.Connecting;
        updateDeviceState(type, BleUtil.getOTATypeInfo(type));
        // On Android 8 and later this asks for an LE transport and the 2M PHY through the newer
        // connectGatt overload; autoConnect false makes it a direct connection attempt.
        if (VersioningUtil.isAndroid8()) {
            mBluetoothGatt = device.getDevice().connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_2M_MASK);
        } else {
            mBluetoothGatt = device.getDevice().connectGatt(mContext, false, gattCallback);
        }
        // Stored on the model because startOtaUpgrade reads the GATT back through
        // mDeviceModel.getGatt().
        device.setGatt(mBluetoothGatt);
        // If no successful onMtuChanged arrives within timeoutTime, the handler reports
        // ConnectionFailed and closes.
        mHandler.sendEmptyMessageDelayed(MSG_CONNECTION_TIMEOUT, timeoutTime);
    }

    /**
     * 断开蓝牙 OTA 升级执行的操作
     */
    public void disconnectDevice() {
        // Only requests the disconnect; cleanup and failure reporting happen once
        // onConnectionStateChange sees STATE_DISCONNECTED.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * download ota firmware from the network
     */
    public void downloadOtaFirmware(DeviceModel deviceModel) {
        this.mDeviceModel = deviceModel;
        try {
            String url = otaServerUrl();
            // The form field post_obj carries the model ID and hardware as strings, plus "test"
            // when the developer-environment preference is on and an empty string otherwise.
            RequestBody body = OkHttpUtil.buildFormBody("post_obj", new Gson().toJson(new OTAInfoRequestModel(new OTAInfoRequestModel.Obj(deviceModel.getModelID() + "", deviceModel.getHardware() + "", SpUtil.getBoolean(mContext, "sp_developer_environment", false) ? "test" : ""))));
            OkHttpUtil.getInstance().sendRequest(url, body, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("网络请求 Ota 信息失败：" + e);
                    OTAType type = OTAType.NetworkFailure;
                    updateDeviceState(type, BleUtil.getOTATypeInfo(type));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        LogUtil.i("网络请求 Ota 信息成功");
                        ResponseBody body = response.body();
                        // An empty body ends the flow with no state change reported.
                        if (body == null) return;
                        String responseBody = body.string();
                        OTAInfoResponseModel res = new Gson().fromJson(responseBody, OTAInfoResponseModel.class);
                        // A missing firmware URL is reported as LatestFirmware, not as a network
                        // failure.
                        if (res.getObj().getFirmwareUrl() != null) {
                            LogUtil.i("Ota 数据：" + res);
                            deviceModel.setOtaInfoResponseModel(res);
                            //开始下载 Ota 固件
                            OkHttpUtil.getInstance().sendRequest(res.getObj().getFirmwareUrl(), new Callback() {

                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LogUtil.e("下载 OTA 固件，请求失败：" + e);
                                    OTAType type = OTAType.NetworkFailure;
                                    updateDeviceState(type, BleUtil.getOTATypeInfo(type));
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    if (response.isSuccessful()) {
                                        LogUtil.i("下载 OTA 成功");
                                        // The firmware is saved as OtaFirmware.hex, and parseFile
                                        // later looks it up with ".hex".
                                        boolean isSaveSuccess = FileUtil.saveNetworkFileToLocal(mContext, response, "OtaFirmware.hex");
                                        if (isSaveSuccess) {
                                            LogUtil.i("连接设备");
                                            // The BLE connection starts only after a successful
                                            // save; the transfer itself still waits for parseFile
                                            // and startOtaUpgrade.
                                            connectDevice(deviceModel);
                                        } else {
                                            LogUtil.i("保存失败");
                                            OTAType type = OTAType.NetworkFailure;
                                            updateDeviceState(type, BleUtil.getOTATypeInfo(type));
                                        }
                                    } else {
                                        // The response is closed on this path because its body is
                                        // never read.
                                        response.close();
                                        OTAType type = OTAType.NetworkFailure;
                                        updateDeviceState(type, BleUtil.getOTATypeInfo(type));
                                    }
                                }
                            });
                        } else {
                            OTAType type = OTAType.LatestFirmware;
                            updateDeviceState(type, BleUtil.getOTATypeInfo(type));
                        }
                    } else {
                        response.close();
                        OTAType type = OTAType.NetworkFailure;
                        updateDeviceState(type, BleUtil.getOTATypeInfo(type));
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building or sending the request are only logged, and no OTAType is set.
            LogUtil.e("异常消息：" + e);
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeoutTime() {
        return timeoutTime;
    }

    /**
     * Must run before startOtaUpgrade, because the frame commands and the progress math read
     * mOtaFileModel; when no file is found, any earlier model is left in place.
     */
    public void parseFile() {
        File file = FileUtil.getFile(mContext, ".hex");
        if (file == null) return;
        mOtaFileModel = new OTAFileModel(file);
    }

    /**
     * 请求 OTA 信息
     */
    public void requestOtaInfo(DeviceModel deviceModel) {
        // Sends the same query as downloadOtaFirmware but only stores the outcome on the given
        // model: the response when it holds a firmware URL, otherwise null. It downloads nothing,
        // sets no OTAType and does not set mDeviceModel.
        try {
            String url = otaServerUrl();
            RequestBody body = OkHttpUtil.buildFormBody("post_obj", new Gson().toJson(new OTAInfoRequestModel(new OTAInfoRequestModel.Obj(deviceModel.getModelID() + "", deviceModel.getHardware() + "", SpUtil.getBoolean(mContext, "sp_developer_environment", false) ? "test" : ""))));
            OkHttpUtil.getInstance().sendRequest(url, body, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    deviceModel.setOtaInfoResponseModel(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        // An empty body leaves the previously stored info unchanged.
                        if (body == null) return;
                        String responseBody = body.string();
                        OTAInfoResponseModel res = new Gson().fromJson(responseBody, OTAInfoResponseModel.class);
                        if (res.getObj().getFirmwareUrl() != null) {
                            deviceModel.setOtaInfoResponseModel(res);
                        } else {
                            deviceModel.setOtaInfoResponseModel(null);
                        }
                    } else {
                        response.close();
                        deviceModel.setOtaInfoResponseModel(null);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("异常消息：" + e);
        }
    }

    public void setBleOtaCallback(BleOTACallback bleOtaCallback) {
        this.mCallback = bleOtaCallback;
    }

    public void setRetryCount(int retryCount) {
        this.defaultRetryCount = retryCount;
        this.retryCount = retryCount;
    }

    public void setTimeoutTime(int timeoutTime) {
        // Affects only timeouts scheduled after this call.
        this.timeoutTime = timeoutTime;
    }

    /**
     * The state is set before the start frame goes out so the device's reply reaches the
     * StartOTAUpgrade branch of onCharacteristicChanged, which also calls this method again after
     * a rejection. It needs a connected GATT on mDeviceModel and a parsed mOtaFileModel.
     */
    public void startOtaUpgrade() {
        OTAType stateType = OTAType.StartOTAUpgrade;
        updateDeviceState(stateType, BleUtil.getOTATypeInfo(stateType));
        BleUtil.sendStartFrameCmd(mDeviceModel.getGatt(), mDeviceModel, mOtaFileModel);
        mHandler.sendEmptyMessageDelayed(MSG_SEND_FRAME_TIMEOUT, timeoutTime);
    }

    /**
     * The recorded OTAType is what onConnectionStateChange and onCharacteristicChanged branch on,
     * so each phase sets it before sending its command.
     */
    public void updateDeviceState(OTAType stateType, String errorMsg) {
        LogUtil.i("设备状态：" + stateType + "，信息：" + errorMsg);
        if (mDeviceModel != null) {
            mDeviceModel.setOtaType(stateType);
            mDeviceModel.setOtaMsg(errorMsg);
            if (mCallback != null) {
                mCallback.onOtaTypeChange(mDeviceModel);
            }
        }
    }

    /**
     * The callback methods step through the connection and transfer phases in order, and each one
     * starts the next step or drops the link.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // Per-frame time in ms, sampled while the progress is exactly 1% and reused for every
        // later estimate; it is 0 before then.
        private long averageTime;
        // Set when the first data frame is sent, so averageTime measures only the data phase.
        private long dataFrameStartTime;

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                OTAType type = OTAType.ServicesDiscovering;
                updateDeviceState(type, BleUtil.getOTATypeInfo(type));
                mBluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtil.i("连接断开");
                // close runs before the state checks, so the counters and all pending timeouts are
                // already cleared when the failure is reported.
                close();
                // A drop during the transfer phases is reported as UpgradingFailure and one during
                // connection setup as ConnectionFailed; in other states, such as after
                // EndFrameSendFinish, nothing new is reported.
                if (mDeviceModel.getOtaType() == OTAType.StartOTAUpgrade || mDeviceModel.getOtaType() == OTAType.StartFrameSendFinish || mDeviceModel.getOtaType() == OTAType.DataFrameSendFinish) {
                    mHandler.removeMessages(MSG_SEND_FRAME_TIMEOUT);
                    OTAType type = OTAType.UpgradingFailure;
                    updateDeviceState(type, BleUtil.getOTATypeInfo(type));
                } else if (mDeviceModel.getOtaType() == OTAType.Connecting || mDeviceModel.getOtaType() == OTAType.ServicesDiscovering || mDeviceModel.getOtaType() == OTAType.EnableNotifications) {
                    mHandler.removeMessages(MSG_CONNECTION_TIMEOUT);
                    OTAType type = OTAType.ConnectionFailed;
                    updateDeviceState(type, BleUtil.getOTATypeInfo(type));
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                OTAType type = OTAType.EnableNotifications;
                updateDeviceState(type, BleUtil.getOTATypeInfo(type));
                // If the indication cannot be enabled the link is dropped, and because the state
                // is EnableNotifications, the drop is reported as ConnectionFailed.
                if (!BleUtil.enableIndicateNotification(gatt)) {
                    gatt.disconnect();
                }
            } else {
                gatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            UUID uuid = characteristic.getUuid();
            String uuidString = uuid.toString().toUpperCase();
            // Only changes on the F001 characteristic, compared as upper-case 128-bit UUID
            // strings, drive the protocol.
            if (UuidUtil.convert16To128("F001").toString().toUpperCase().equals(uuidString)) {
                byte[] bytes = characteristic.getValue();
                if (bytes != null) {
                    // The reply is matched on fixed positions: a value of 0x06 at index 9 while in
                    // AppDeviceReady, or index 11 formatted as two hex digits, where "04" advances
                    // and "05" retries.
                    int[] ints = DataTypeUtil.bytesToInts(bytes);
                    // OTADeviceReady is where startOtaUpgrade may be called; this class never
                    // calls it on its own.
                    if (ints[9] == 0x06 && mDeviceModel.getOtaType() == OTAType.AppDeviceReady) {
                        mHandler.removeMessages(MSG_ENTER_OTA_FAIL);
                        OTAType type = OTAType.OTADeviceReady;
                        updateDeviceState(type, BleUtil.getOTATypeInfo(type));
                    } else if (mDeviceModel.getOtaType() == OTAType.StartOTAUpgrade) {
                        mHandler.removeMessages(MSG_SEND_FRAME_TIMEOUT);
                        if ("04".equals(SysConvertUtil.decToHexZeros("%02x", ints[11]))) {
                            if (retryCount != defaultRetryCount) retryCount = defaultRetryCount;
                            OTAType type = OTAType.StartFrameSendFinish;
                            updateDeviceState(type, BleUtil.getOTATypeInfo(type));
                            //发送数据帧
                            BleUtil.sendDataFrameCmd(gatt, mDeviceModel, mOtaFileModel, frameNumber, index);
                            dataFrameStartTime = System.currentTimeMillis();
                            mHandler.sendEmptyMessageDelayed(MSG_SEND_FRAME_TIMEOUT, timeoutTime);
                        } else if ("05".equals(SysConvertUtil.decToHexZeros("%02x", ints[11]))) {
                            if (retryCount == 0) {
                                disconnectDevice();
                            } else {
                                retryCount--;
                                //重试
                                startOtaUpgrade();
                            }
                        }
                    } else if (mDeviceModel.getOtaType() == OTAType.StartFrameSendFinish) {
                        mHandler.removeMessages(MSG_SEND_FRAME_TIMEOUT);
                        if ("04".equals(SysConvertUtil.decToHexZeros("%02x", ints[11]))) {
                            if (retryCount != defaultRetryCount) retryCount = defaultRetryCount;
                            // frameNumber and index advance only on an 04 reply, so a rejected
                            // frame is resent with the same values.
                            frameNumber++;
                            if (frameNumber > 255) {
                                frameNumber = 0;//超过 255 归零
                            }
                            //数据帧开始，发送数据包
                            index++;
                            int total = mOtaFileModel.getPartitionBytes().size();
                            // Integer percentage: with 250 partitions, three accepted frames give
                            // 3*100/250 = 1.
                            int percentage = index * 100 / total;
                            // averageTime is resampled on each accepted frame while the percentage
                            // is 1; with 250 partitions, frames 3 and 4 both qualify, so the
                            // sample from frame 4 is kept.
                            if (percentage == 1) {
                                long useTime = System.currentTimeMillis() - dataFrameStartTime;
                                averageTime = useTime / index;
                            }
                            // Remaining partitions times averageTime, in seconds: total 250, index
                            // 100 and 40 ms give 150*40/1000 = 6 s.
                            int leftSeconds = (int) (total * averageTime - averageTime * index) / 1000;
                            mCallback.onOtaProgress(percentage, leftSeconds);
                            // Every data frame is acknowledged at this point, so the end frame
                            // asks the device for its result.
                            if (index == mOtaFileModel.getPartitionBytes().size()) {
                                //升级数据传递已结束，需要请求设备升级结果数据
                                OTAType type = OTAType.DataFrameSendFinish;
                                updateDeviceState(type, BleUtil.getOTATypeInfo(type));
                                BleUtil.sendEndFrameCmd(gatt, mDeviceModel, mOtaFileModel);
                                mHandler.sendEmptyMessageDelayed(MSG_SEND_FRAME_TIMEOUT, timeoutTime);
                            } else {
                                BleUtil.sendDataFrameCmd(gatt, mDeviceModel, mOtaFileModel, frameNumber, index);//发送下一帧数据信息
                                mHandler.sendEmptyMessageDelayed(MSG_SEND_FRAME_TIMEOUT, timeoutTime);
                            }
                        } else if ("05".equals(SysConvertUtil.decToHexZeros("%02x", ints[11]))) {
                            if (retryCount == 0) {
                                disconnectDevice();
                            } else {
                                retryCount--;
                                //重试
                                BleUtil.sendDataFrameCmd(gatt, mDeviceModel, mOtaFileModel, frameNumber, index);//发送数据帧信息
                                mHandler.sendEmptyMessageDelayed(MSG_SEND_FRAME_TIMEOUT, timeoutTime);
                            }
                        }
                    } else if (mDeviceModel.getOtaType() == OTAType.DataFrameSendFinish) {
                        mHandler.removeMessages(MSG_SEND_FRAME_TIMEOUT);
                        if ("04".equals(SysConvertUtil.decToHexZeros("%02x", ints[11]))) {
                            if (retryCount != defaultRetryCount) retryCount = defaultRetryCount;
                            OTAType type = OTAType.EndFrameSendFinish;
                            updateDeviceState(type, BleUtil.getOTATypeInfo(type));

                            // The state is EndFrameSendFinish before the disconnect, so
                            // onConnectionStateChange reports no failure for it.
                            disconnectDevice();//断开设备
                            mCallback.onOtaFinish(mDeviceModel);
                        } else if ("05".equals(SysConvertUtil.decToHexZeros("%02x", ints[11]))) {
                            if (retryCount == 0) {
                                disconnectDevice();
                            } else {
                                retryCount--;
                                //重试
                                BleUtil.sendEndFrameCmd(gatt, mDeviceModel, mOtaFileModel);
                                mHandler.sendEmptyMessageDelayed(MSG_SEND_FRAME_TIMEOUT, timeoutTime);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Requests the largest ATT MTU, 517, after any successful descriptor write.
                gatt.requestMtu(517);//请求更改 MTU
            } else {
                // Nothing else happens here, so the pending connection timeout later reports
                // ConnectionFailed.
                LogUtil.e("通知开启失败：" + status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A successful MTU change is the end of connection setup, so the connection
                // timeout is cancelled.
                mHandler.removeMessages(MSG_CONNECTION_TIMEOUT);
                OTAType type = OTAType.AppDeviceReady;
                updateDeviceState(type, BleUtil.getOTATypeInfo(type));
                BleUtil.sendOtaCmd(gatt, mDeviceModel);//进入 OTA 模式
                // Cleared when the device sends its 0x06 ready reply.
                mHandler.sendEmptyMessageDelayed(MSG_ENTER_OTA_FAIL, timeoutTime);//延时发送进入 OTA 失败消息
            }
        }
    };

    /**
     * Runs on the main looper, so timeout handling takes place on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CONNECTION_TIMEOUT:
                    OTAType connectionFailed = OTAType.ConnectionFailed;
                    updateDeviceState(connectionFailed, BleUtil.getOTATypeInfo(connectionFailed));
                    // close releases the GATT without requesting a disconnect first.
                    close();
                    break;
                case MSG_ENTER_OTA_FAIL:
                    OTAType enterOtaFail = OTAType.EnterOTAFail;
                    // Only reports EnterOTAFail; the link stays open.
                    updateDeviceState(enterOtaFail, BleUtil.getOTATypeInfo(enterOtaFail));
                    break;
                case MSG_SEND_FRAME_TIMEOUT:
                    // A missing frame reply drops the link, and onConnectionStateChange then
                    // reports UpgradingFailure.
                    disconnectDevice();
                    break;
            }
        }
    };
}
