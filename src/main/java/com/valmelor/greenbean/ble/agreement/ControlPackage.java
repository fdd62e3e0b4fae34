/*
 * Encodes light control requests as command strings and hands them on. Each public method builds
 * an operator-plus-values data string with the small hex helpers. Then sendSingle, sendGroup or
 * sendAll appends the matching link header from PackageManager, passes the whole through
 * completeDataHex and UuidUtil.splice, and gives the result to sendCommand. The singleton keeps no
 * state of its own, so its calls do not depend on one another's order.
 */
package com.valmelor.greenbean.ble.agreement;

import com.valmelor.greenbean.utils.SysConvertUtil;
import com.valmelor.greenbean.utils.UuidUtil;

/**
 * Builds the light control commands. Each command is the operator byte, its values (big-endian
 * hex, as addresses are written) and a link header whose id field is the network (scene) ID, then
 * the length byte and 1E from completeDataHex, passed through UuidUtil.splice before being queued.
 * The header's mesh ID picks the target: a device address, a group ID, or FFFF for every device
 * in the network.
 * <p>
 * Operators: 10 intensity (intensity x 10, two bytes, as the lights report it), 11 CCT and
 * intensity, 12 G/M offset (one byte, flag-encoded by the caller), 13 CCT only, 14 fan mode,
 * 1A CCT effect, 1B HSI effect, 1C gel.
 */
public class ControlPackage extends PackageManager {

    /**
     * Product field written into every link header; it has the same value as OPERATOR_CCT but sits
     * in a different place in the command.
     */
    private static final String PRODUCT_HEX = "13";
    private static final String OPERATOR_INT = "10";
    private static final String OPERATOR_CCT_AND_INT = "11";
    private static final String OPERATOR_GM = "12";
    private static final String OPERATOR_CCT = "13";
    private static final String OPERATOR_FAN_MODE = "14";

    private static volatile ControlPackage mInstance;

    private ControlPackage() {

    }

    /**
     * Double-checked locking on a volatile field, so at most one instance is built even with
     * concurrent first calls.
     */
    public static ControlPackage getInstance() {
        if (mInstance == null) {
            synchronized (ControlPackage.class) {
                if (mInstance == null) {
                    mInstance = new ControlPackage();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置单个设备亮度 0..100
     */
    public void setSingleInt(int networkId, String address, int intensity) {
        // Example: intensity 75 goes out as operator 10 followed by 750, the four hex digits 02ee.
        sendSingle(networkId, address, OPERATOR_INT + intensityHex(intensity));
    }

    /**
     * 设置群组亮度 0..100
     */
    public void setGroupInt(int networkId, int groupId, int intensity) {
        sendGroup(networkId, groupId, OPERATOR_INT + intensityHex(intensity));
    }

    /**
     * 设置网络内全部设备亮度 0..100
     */
    public void setAllInt(int networkId, int intensity) {
        sendAll(networkId, OPERATOR_INT + intensityHex(intensity));
    }

    /**
     * 设置单个设备色温和亮度；低于设备最低色温时按最低色温发送
     */
    public void setSingleCctAndInt(int networkId, String address, int cct, int minimumCct, int intensity) {
        // cctHex raises cct to minimumCct: cct 2500 with a minimum of 2700 sends 2700 (0x0A8C).
        sendSingle(networkId, address, OPERATOR_CCT_AND_INT + cctHex(cct, minimumCct) + intensityHex(intensity));
    }

    /**
     * 设置群组色温和亮度；低于最低色温时按最低色温发送
     */
    public void setGroupCctAndInt(int networkId, int groupId, int cct, int minimumCct, int intensity) {
        sendGroup(networkId, groupId, OPERATOR_CCT_AND_INT + cctHex(cct, minimumCct) + intensityHex(intensity));
    }

    /**
     * 设置单个设备 G/M 偏移（调用方已编码：正值 | 0x40，零或负值取绝对值 | 0x80）
     */
    public void setSingleGm(int networkId, String address, int gm) {
        // The value is written as given, with no range check or encoding here.
        sendSingle(networkId, address, OPERATOR_GM + SysConvertUtil.decToHexZeros("%02x", gm));
    }

    /**
     * 设置群组 G/M 偏移
     */
    public void setGroupGm(int networkId, int groupId, int gm) {
        sendGroup(networkId, groupId, OPERATOR_GM + SysConvertUtil.decToHexZeros("%02x", gm));
    }

    /**
     * 只设置单个设备色温，亮度不变
     */
    public void setSingleCct(int networkId, String address, int cct) {
        // Passes 0 as the minimum, so the CCT is sent as given with no floor.
        sendSingle(networkId, address, OPERATOR_CCT + cctHex(cct, 0));
    }

    /**
     * 只设置群组色温，亮度不变
     */
    public void setGroupCct(int networkId, int groupId, int cct) {
        sendGroup(networkId, groupId, OPERATOR_CCT + cctHex(cct, 0));
    }

    /**
     * 白光：网络内全部设备色温设为 5600K，亮度不变
     */
    public void send5600CctCommand(int networkId) {
        // 5600 is sent as 0x15E0 to the whole network's header.
        sendAll(networkId, OPERATOR_CCT + cctHex(5600, 0));
    }

    /**
     * 设置单个设备风扇模式（FanModeType 的值）
     */
    public void setSingleFanMode(int networkId, String address, int fanMode) {
        // The fan mode is written as a single byte, e.g. 2 gives the data 1402.
        sendSingle(networkId, address, OPERATOR_FAN_MODE + SysConvertUtil.decToHexZeros("%02x", fanMode));
    }

    /**
     * 设置群组风扇模式（FanModeType 的值）
     */
    public void setGroupFanMode(int networkId, int groupId, int fanMode) {
        sendGroup(networkId, groupId, OPERATOR_FAN_MODE + SysConvertUtil.decToHexZeros("%02x", fanMode));
    }

    private static String intensityHex(int intensity) {
        // Scales 0..100 to 0..1000 before encoding, so 100 becomes 1000 (0x03E8) in two bytes.
        return SysConvertUtil.decToHexZeros("%04x", intensity * 10);
    }

    private static String cctHex(int cct, int minimumCct) {
        return SysConvertUtil.decToHexZeros("%04x", Math.max(cct, minimumCct));
    }

    private static String networkHex(int networkId) {
        // Network IDs fill two bytes; 65535, used for a light in no network, is FFFF.
        return SysConvertUtil.decToHexZeros("%04x", networkId);
    }

    private void sendSingle(int networkId, String address, String dataHex) {
        String packetHex = singleLinkPacketHeaderHex(networkHex(networkId), PRODUCT_HEX, address);
        // The data comes first and the header after it, and only the joined string goes through
        // completeDataHex and then splice.
        sendCommand(UuidUtil.splice(completeDataHex(dataHex + packetHex)));
    }

    private void sendGroup(int networkId, int groupId, String dataHex) {
        // Group IDs use the same two-byte form as network IDs and take the header's target
        // position.
        String groupHex = SysConvertUtil.decToHexZeros("%04x", groupId);
        String packetHex = groupLinkPacketHeaderHex(networkHex(networkId), PRODUCT_HEX, groupHex);
        sendCommand(UuidUtil.splice(completeDataHex(dataHex + packetHex)));
    }

    private void sendAll(int networkId, String dataHex) {
        String packetHex = allLinkPacketHeaderHex(networkHex(networkId), PRODUCT_HEX);
        sendCommand(UuidUtil.splice(completeDataHex(dataHex + packetHex)));
    }

    /**
     * 设置单个设备 gel（色温纸）：操作符 1C，gel 的色温和亮度
     */
    public void setSingleGel(int networkId, String address, int cct, int intensity) {
        // Same field layout as the CCT-and-intensity command, but under operator 1C and with no
        // minimum-CCT floor.
        sendSingle(networkId, address, OPERATOR_GEL + cctHex(cct, 0) + intensityHex(intensity));
    }

    /**
     * 设置群组 gel
     */
    public void setGroupGel(int networkId, int groupId, int cct, int intensity) {
        sendGroup(networkId, groupId, OPERATOR_GEL + cctHex(cct, 0) + intensityHex(intensity));
    }

    /**
     * 设置单个设备 CCT 特效：操作符 1A，特效字节（子模式 << 5 | 特效类型），色温，亮度，
     * 频率字节（低 4 位频率，bit4 随机色温，bit5 随机亮度，bit6 随机频率）
     */
    public void setSingleCctEffect(int networkId, String address, int effectType, int submode, int cct, int intensity,
                                   int rate, boolean randomCct, boolean randomDim, boolean randomRate) {
        // The CCT effect passes false for bit 7, so its rate byte never has 0x80 set.
        sendSingle(networkId, address, OPERATOR_CCT_EFFECT + effectHex(effectType, submode) + cctHex(cct, 0)
                + intensityHex(intensity) + rateHex(rate, randomCct, randomDim, randomRate, false));
    }

    public void setGroupCctEffect(int networkId, int groupId, int effectType, int submode, int cct, int intensity,
                                  int rate, boolean randomCct, boolean randomDim, boolean randomRate) {
        sendGroup(networkId, groupId, OPERATOR_CCT_EFFECT + effectHex(effectType, submode) + cctHex(cct, 0)
                + intensityHex(intensity) + rateHex(rate, randomCct, randomDim, randomRate, false));
    }

    /**
     * 设置单个设备 HSI 特效：操作符 1B，特效字节，色相饱和度（hue << 7 | sat，两字节），亮度，
     * 频率字节（低 4 位频率，bit4 随机色相，bit5 随机饱和度，bit6 随机亮度，bit7 随机频率）
     */
    public void setSingleHsiEffect(int networkId, String address, int effectType, int submode, int hue, int sat,
                                   int intensity, int rate, boolean randomHue, boolean randomSat, boolean randomDim,
                                   boolean randomRate) {
        sendSingle(networkId, address, OPERATOR_HSI_EFFECT + effectHex(effectType, submode) + hueSatHex(hue, sat)
                + intensityHex(intensity) + rateHex(rate, randomHue, randomSat, randomDim, randomRate));
    }

    public void setGroupHsiEffect(int networkId, int groupId, int effectType, int submode, int hue, int sat,
                                  int intensity, int rate, boolean randomHue, boolean randomSat, boolean randomDim,
                                  boolean randomRate) {
        sendGroup(networkId, groupId, OPERATOR_HSI_EFFECT + effectHex(effectType, submode) + hueSatHex(hue, sat)
                + intensityHex(intensity) + rateHex(rate, randomHue, randomSat, randomDim, randomRate));
    }

    private static final String OPERATOR_CCT_EFFECT = "1A";
    private static final String OPERATOR_HSI_EFFECT = "1B";
    private static final String OPERATOR_GEL = "1C";

    private static String effectHex(int effectType, int submode) {
        // Keeps 3 bits of submode in bits 5 to 7 and 5 bits of effect type in bits 0 to 4: submode
        // 2 and type 5 give 0x45; larger values lose their high bits.
        return SysConvertUtil.decToHexZeros("%02x", ((submode & 0x07) << 5) | (effectType & 0x1F));
    }

    private static String hueSatHex(int hue, int sat) {
        // hue % 361 keeps a non-negative hue within 0..360 and sat keeps its low 7 bits: hue 200
        // and sat 100 give 25600 | 100 = 0x6464; the largest, 360 and 127, gives 0xB47F, still two
        // bytes.
        return SysConvertUtil.decToHexZeros("%04x", ((hue % 361) << 7) | (sat & 0x7F));
    }

    private static String rateHex(int rate, boolean bit4, boolean bit5, boolean bit6, boolean bit7) {
        // The low 4 bits carry the rate, so 0..15 survive and 16 wraps to 0; e.g. rate 5 with the
        // first and third flags set gives 0x05 | 0x10 | 0x40 = 0x55.
        int value = (rate & 0x0F) | (bit4 ? 0x10 : 0) | (bit5 ? 0x20 : 0) | (bit6 ? 0x40 : 0) | (bit7 ? 0x80 : 0);
        return SysConvertUtil.decToHexZeros("%02x", value);
    }

    /**
     * Moves one light into another network (scene): operator 20 with the new network ID; the header
     * id is the light's current network ID (65535 when it is in none). The light then reports the
     * new network ID, which counts as joined.
     */
    public void setSingleNetworkId(int networkId, String address, int newNetworkId) {
        // The header uses the current networkId and the data the new one: moving a light in no
        // network to network 1 sends header id FFFF and data 200001.
        sendSingle(networkId, address, "20" + networkHex(newNetworkId));
    }

    /**
     * Switches one light on or off: operator 18, then 01/00 for on/off and 01/00 for a long press.
     */
    public void setSingleOnOff(int networkId, String address, boolean on, boolean longPress) {
        // Example: on without a long press gives the data 180100.
        sendSingle(networkId, address, "18" + (on ? "01" : "00") + (longPress ? "01" : "00"));
    }

    /**
     * Switches a group on or off, with the same data as setSingleOnOff.
     */
    public void setGroupOnOff(int networkId, int groupId, boolean on, boolean longPress) {
        sendGroup(networkId, groupId, "18" + (on ? "01" : "00") + (longPress ? "01" : "00"));
    }

    /**
     * Switches every light of the network on or off, with the same data as setSingleOnOff.
     */
    public void setAllOnOff(int networkId, boolean on, boolean longPress) {
        sendAll(networkId, "18" + (on ? "01" : "00") + (longPress ? "01" : "00"));
    }
}
