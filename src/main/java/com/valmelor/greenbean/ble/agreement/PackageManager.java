/*
 * Assembles the hex text of outgoing link packets and passes finished commands on. A header
 * builder chooses the target: one address, a group address, or mesh id FFFF for all.
 * completeDataHex then appends the byte count and the 1E marker, and sendCommand gives the result
 * to the CommandManager singleton.
 */
package com.valmelor.greenbean.ble.agreement;

import com.valmelor.greenbean.ble.advertiser.CommandManager;
import com.valmelor.greenbean.utils.RandomUtil;
import com.valmelor.greenbean.utils.SysConvertUtil;

public class PackageManager {


    /**
     * 拼装单个设备头(14位)
     */
    public String singleLinkPacketHeaderHex(String idHex, String productHex, String singleMAC) {
        String meshID = singleMAC;
        // 03 marks a single-device packet; the group and all-device headers use 83 instead.
        String packetType = "03";
        String linkID = RandomUtil.hexString(1);
        return meshID + productHex + packetType + linkID + idHex;
    }

    /**
     * 拼装群组设备头(14位)
     */
    public String groupLinkPacketHeaderHex(String idHex, String productHex, String groupMAC) {
        String meshID = groupMAC;
        String packetType = "83";
        String linkID = RandomUtil.hexString(1);
        return meshID + productHex + packetType + linkID + idHex;
    }

    /**
     * 拼装网络内所有设备头
     */
    public String allLinkPacketHeaderHex(String idHex, String productHex) {
        String meshID = "FFFF";
        String packetType = "83";
        String linkID = RandomUtil.hexString(1);
        return meshID + productHex + packetType + linkID + idHex;
    }

    /**
     * 拼装数据包尾(长度字节 + 1E)
     */
    public String completeDataHex(String dataHex) {
        // Counts two hex digits as one byte, over the payload only; the appended length byte and
        // 1E are not included in the count.
        int length = dataHex.length() / 2;
        String lengthHex = SysConvertUtil.decToHexZeros("%02x", length);
        String completeType = "1E";
        return dataHex + lengthHex + completeType;
    }


    public void sendCommand(String commandHex) {
        CommandManager.getInstance().executeTask(commandHex);
    }

}
