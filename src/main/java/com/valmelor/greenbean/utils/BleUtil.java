/*
 * Builds the OTA command frames laid out in the class comment and writes them to the F001
 * characteristic of the device's F000 service; it also names each OTAType for logs and messages.
 * Every send method goes through buildFrame and write. write looks the characteristic up again on
 * each call and returns false when it is missing or the write is not started. A true result only
 * means the write began; the device's answer arrives later as an indication. Indications arrive
 * only after the CCCD write from enableIndicateNotification has succeeded.
 */
package com.valmelor.greenbean.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.OTAFileModel;
import com.valmelor.greenbean.model.enumerate.OTAType;

import java.util.Random;
import java.util.UUID;

/**
 * desc   : 蓝牙 OTA 工具：服务与特征 UUID、OTA 命令帧、状态说明。
 * <p>
 * OTA 服务 F000，特征 F001（写入命令帧，设备通过指示回复）。帧格式（两个方向相同）：
 * <pre>
 * 0-1 设备地址   2 产品 0x13   3 包类型 0x03   4 链路 ID   5-6 网络 ID
 * 7 命令（0x20 进入 OTA，0x21 开始帧，0x22 数据帧，0x23 结束帧）   8 帧序号（0..255 循环）
 * 9 状态（设备回复进入 OTA：0x06 已就绪）   10 保留   11 应答（设备回复：0x04 ACK，0x05 NAK）
 * 12.. 负载：开始帧为数据帧总数（2 字节）+ 固件总字节数（4 字节）；数据帧为一段固件；
 *      结束帧为全部固件字节之和的低 16 位
 * </pre>
 */
@SuppressLint("MissingPermission")
public class BleUtil {

    /**
     * These are 16-bit UUIDs expanded to 128 bits; 2902 is the standard Client Characteristic
     * Configuration descriptor.
     */
    public static final UUID OTA_SERVICE_UUID = UuidUtil.convert16To128("F000");
    public static final UUID OTA_CHARACTERISTIC_UUID = UuidUtil.convert16To128("F001");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UuidUtil.convert16To128("2902");

    public static final int CMD_ENTER_OTA = 0x20;
    public static final int CMD_START_FRAME = 0x21;
    public static final int CMD_DATA_FRAME = 0x22;
    public static final int CMD_END_FRAME = 0x23;
    /**
     * The payload starts at byte 12. buildFrame never sets bytes 9 to 11, so in outgoing frames
     * they stay zero.
     */
    public static final int HEADER_LENGTH = 12;

    /**
     * One shared generator supplies a fresh random link ID for every frame.
     */
    private static final Random RANDOM = new Random();

    private BleUtil() {
    }

    /**
     * 状态说明（日志与 DeviceModel.otaMsg 使用）
     */
    public static String getOTATypeInfo(OTAType type) {
        // Constants without a case fall to default and show their enum name; a null type throws
        // NullPointerException at the switch.
        switch (type) {
            case LatestFirmware:
                return "Already the latest firmware";
            case NetworkFailure:
                return "Network failure";
            case Connecting:
                return "Connecting";
            case ConnectionFailed:
                return "Connection failed";
            case EnterOTAFail:
                return "The device did not answer the OTA command";
            case Disconnected:
                return "Disconnected";
            case ServicesDiscovering:
                return "Discovering services";
            case EnableNotifications:
                return "Enabling notifications";
            case AppDeviceReady:
                return "OTA command sent, waiting for the device";
            case OTADeviceReady:
                return "The device is ready for OTA";
            case StartOTAUpgrade:
                return "Start frame sent, waiting for the device";
            case StartFrameSendFinish:
                return "Sending data frames";
            case StartFrameSendFailed:
                return "The device rejected the start frame";
            case DataFrameSendFinish:
                return "End frame sent, waiting for the result";
            case DataFrameSendFailed:
                return "The device rejected a data frame";
            case EndFrameSendFinish:
                return "Upgrade finished";
            case EndFrameSendFailed:
                return "The device rejected the end frame";
            case UpgradingSuccess:
                return "Upgrade succeeded";
            case UpgradingFailure:
                return "Upgrade failed";
            default:
                return type.name();
        }
    }

    /**
     * 打开 OTA 特征的指示（写 CCCD），写入结果在 onDescriptorWrite 返回
     *
     * @return 找不到服务/特征或写入未发出时返回 false
     */
    public static boolean enableIndicateNotification(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = getOtaCharacteristic(gatt);
        if (characteristic == null) {
            return false;
        }
        // This only turns on local delivery of the characteristic's updates. The device starts
        // sending indications once the descriptor write below reaches it.
        if (!gatt.setCharacteristicNotification(characteristic, true)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
        if (descriptor == null) {
            return false;
        }
        // Indications are used rather than notifications, so each reply from the device is
        // confirmed by the receiving side.
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    /**
     * 进入 OTA 模式命令
     */
    public static boolean sendOtaCmd(BluetoothGatt gatt, DeviceModel device) {
        // With an empty payload, the frame is just the 12-byte header with command 0x20 and frame
        // number 0.
        return write(gatt, buildFrame(device, CMD_ENTER_OTA, 0, new byte[0]));
    }

    /**
     * 开始帧：数据帧总数与固件总字节数
     */
    public static boolean sendStartFrameCmd(BluetoothGatt gatt, DeviceModel device, OTAFileModel file) {
        int count = file.getPartitionBytes().size();
        int total = file.getFileSize();
        // Both numbers are written high byte first: 300 parts and 76,800 bytes give 01 2C 00 01 2C
        // 00. Only the low 16 bits of the count fit.
        byte[] payload = {(byte) (count >> 8), (byte) count,
                (byte) (total >> 24), (byte) (total >> 16), (byte) (total >> 8), (byte) total};
        return write(gatt, buildFrame(device, CMD_START_FRAME, 0, payload));
    }

    /**
     * 数据帧：第 index 段固件，帧序号 frameNumber
     */
    public static boolean sendDataFrameCmd(BluetoothGatt gatt, DeviceModel device, OTAFileModel file, int frameNumber, int index) {
        // frameNumber keeps only its low eight bits in byte 8, so 256 is sent as 0 and the
        // numbering wraps as the class comment describes.
        return write(gatt, buildFrame(device, CMD_DATA_FRAME, frameNumber, file.getPartitionBytes().get(index)));
    }

    /**
     * 结束帧：全部固件字节之和的低 16 位，供设备校验
     */
    public static boolean sendEndFrameCmd(BluetoothGatt gatt, DeviceModel device, OTAFileModel file) {
        int sum = file.getCheckSum();
        // Only the low 16 bits are sent, high byte first: a sum of 0x1A2B3C goes out as 2B 3C.
        byte[] payload = {(byte) (sum >> 8), (byte) sum};
        return write(gatt, buildFrame(device, CMD_END_FRAME, 0, payload));
    }

    /**
     * 组帧，见类说明
     */
    public static byte[] buildFrame(DeviceModel device, int command, int frameNumber, byte[] payload) {
        byte[] frame = new byte[HEADER_LENGTH + payload.length];
        // The device address is a hex string turned into an integer; only its low 16 bits fill
        // bytes 0 and 1, high byte first.
        int address = SysConvertUtil.hexToDec(device.getAddress());
        frame[0] = (byte) (address >> 8);
        frame[1] = (byte) address;
        frame[2] = 0x13;
        frame[3] = 0x03;
        frame[4] = (byte) RANDOM.nextInt(256);
        // The network ID is likewise cut to its low 16 bits, high byte first.
        frame[5] = (byte) (device.getNetworkID() >> 8);
        frame[6] = (byte) device.getNetworkID();
        frame[7] = (byte) command;
        frame[8] = (byte) frameNumber;
        // The payload follows the fixed header, so a frame is always 12 bytes plus the payload
        // length.
        System.arraycopy(payload, 0, frame, HEADER_LENGTH, payload.length);
        return frame;
    }

    private static BluetoothGattCharacteristic getOtaCharacteristic(BluetoothGatt gatt) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(OTA_SERVICE_UUID);
        // A null gatt, a missing service or a missing characteristic all give null, which every
        // caller turns into false.
        return service == null ? null : service.getCharacteristic(OTA_CHARACTERISTIC_UUID);
    }

    private static boolean write(BluetoothGatt gatt, byte[] frame) {
        BluetoothGattCharacteristic characteristic = getOtaCharacteristic(gatt);
        if (characteristic == null) {
            LogUtil.e("找不到 OTA 特征");
            return false;
        }
        // The default write type asks the device for a write response to every frame, unlike
        // write-without-response.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        characteristic.setValue(frame);
        return gatt.writeCharacteristic(characteristic);
    }
}
