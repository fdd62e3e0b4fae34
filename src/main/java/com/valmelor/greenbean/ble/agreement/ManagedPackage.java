/*
 * Builds and sends the cluster and group management commands (operator codes 01 to 05) through one
 * shared singleton. Each method formats the cluster number, the group number or both with the %02x
 * pattern. It joins that text with the operator code and a PackageManager link header addressed to
 * one device address or to the whole network (FFFF). It then passes the payload through
 * completeDataHex to append the byte count and the 1E marker, runs it through UuidUtil.splice and
 * hands it to sendCommand.
 */
package com.valmelor.greenbean.ble.agreement;

import com.valmelor.greenbean.utils.SysConvertUtil;
import com.valmelor.greenbean.utils.UuidUtil;

public class ManagedPackage extends PackageManager {

    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a
     * half-built instance.
     */
    private static volatile ManagedPackage mInstance;

    private ManagedPackage() {

    }

    /**
     * The first null check skips locking after the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static ManagedPackage getInstance() {
        if (mInstance == null) {
            synchronized (ManagedPackage.class) {
                if (mInstance == null) {
                    mInstance = new ManagedPackage();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param : clusterByte 簇字节 默认 0x01
     * @describe : 添加单个设备到可控派簇中                       命令 01
     */
    public void addSingleDevicesToTheCluster(int clusterByte, String address) {
        String operatorHex = "01";
        String clusterHex = SysConvertUtil.decToHexZeros("%02x", clusterByte);
        // The id field is fixed at 0000 and the product byte at 13. The payload order is cluster,
        // operator, then the single-device header.
        String packetHex = singleLinkPacketHeaderHex("0000", "13", address);
        // Example: for cluster 1 and a four-digit address with a two-digit link id, the payload is
        // 01 and 01 plus a 14-digit header, 18 digits in all, so completeDataHex appends length 09
        // and then 1E.
        String deviceCommandHex = completeDataHex(clusterHex + operatorHex + packetHex);
        sendCommand(UuidUtil.splice(deviceCommandHex));
    }

    /**
     * @param : clusterByte 簇字节 默认 0x01
     * @describe : 添加全部设备到可控派簇中                           命令 01
     */

    public void addAllDevicesToTheCluster(int clusterByte) {
        String operatorHex = "01";
        String clusterHex = SysConvertUtil.decToHexZeros("%02x", clusterByte);
        // Same layout as the single-device variant, but the header targets every device through
        // mesh id FFFF with packet type 83 instead of an address.
        String packetHex = allLinkPacketHeaderHex("0000", "13");
        String deviceCommandHex = completeDataHex(clusterHex + operatorHex + packetHex);
        sendCommand(UuidUtil.splice(deviceCommandHex));
    }

    /**
     * @param : groupByte 簇字节 默认 01
     * @describe : 删除单个设备的可控派簇连接                           命令 02
     */
    public void deleteSingleDevicesInTheCluster(int groupByte, String address) {
        String operatorHex = "02";
        String groupHex = SysConvertUtil.decToHexZeros("%02x", groupByte);
        // The formatted group number goes in the header's id field, and the payload starts with
        // the operator code alone, with no cluster byte in front.
        String packetHex = singleLinkPacketHeaderHex(groupHex, "13", address);
        String deviceCommandHex = completeDataHex(operatorHex + packetHex);
        sendCommand(UuidUtil.splice(deviceCommandHex));
    }

    /**
     * @param : groupByte 群组字节
     * @param : clusterByte 簇字节 默认 0x01
     * @describe : 添加单个设备到群组中                        命令 03
     */
    public void addSingleDevicesToTheGroup(int groupByte, String address, int clusterByte) {
        String operatorHex = "03";
        String groupHex = SysConvertUtil.decToHexZeros("%02x", groupByte);
        // The operator code is appended to the cluster hex here, so the payload order is still
        // cluster, operator, header, and the group number fills the header's id field.
        String clusterHex = SysConvertUtil.decToHexZeros("%02x", clusterByte) + operatorHex;
        String packetHex = singleLinkPacketHeaderHex(groupHex, "13", address);
        String deviceCommandHex = completeDataHex(clusterHex + packetHex);
        sendCommand(UuidUtil.splice(deviceCommandHex));
    }

    /**
     * @param : groupByte 群组字节
     * @param : clusterByte 簇字节 默认 0x01
     * @describe : 添加全部设备到群组中                           命令 03
     */
    public void addAllDevicesToTheGroup(int groupByte, int clusterByte) {
        String operatorHex = "03";
        String groupHex = SysConvertUtil.decToHexZeros("%02x", groupByte);
        String clusterHex = SysConvertUtil.decToHexZeros("%02x", clusterByte) + operatorHex;
        // Broadcast form of operator 03: the header is addressed to mesh id FFFF, with the group
        // number as its id.
        String packetHex = allLinkPacketHeaderHex(groupHex, "13");
        String deviceCommandHex = completeDataHex(clusterHex + packetHex);
        sendCommand(UuidUtil.splice(deviceCommandHex));
    }

    /**
     * @param : groupByte 群组字节
     * @param : clusterByte 簇字节 默认 0x01
     * @describe : 删除单个设备的群组连接                       命令 04
     */
    public void deleteSingleDevicesInTheGroup(int groupByte, String address, int clusterByte) {
        String operatorHex = "04";
        String groupHex = SysConvertUtil.decToHexZeros("%02x", groupByte);
        // Same layout as adding a single device to a group; only the operator code, 04, differs.
        String clusterHex = SysConvertUtil.decToHexZeros("%02x", clusterByte) + operatorHex;
        String packetHex = singleLinkPacketHeaderHex(groupHex, "13", address);
        String deviceCommandHex = completeDataHex(clusterHex + packetHex);
        sendCommand(UuidUtil.splice(deviceCommandHex));
    }

    /**
     * @param : clusterByte 簇字节 默认 0x01 共享0xff
     * @describe : 删除全部设备的群组连接                           命令 04
     */
    public void deleteAllDevicesInTheGroup(int groupByte, int clusterByte) {
        String operatorHex = "04";
        String groupHex = SysConvertUtil.decToHexZeros("%02x", groupByte);
        String clusterHex = SysConvertUtil.decToHexZeros("%02x", clusterByte) + operatorHex;
        // Broadcast form of operator 04, addressed to mesh id FFFF with the group number as the
        // header id.
        String packetHex = allLinkPacketHeaderHex(groupHex, "13");
        String deviceCommandHex = completeDataHex(clusterHex + packetHex);
        sendCommand(UuidUtil.splice(deviceCommandHex));
    }

    /**
     * @param : clusterByte 簇字节 默认 0xff
     * @describe : 强制共享 0xff                         命令 05
     */
    public void forcedSharingAllDevices(int clusterByte) {
        String operatorHex = "05";
        String clusterHex = SysConvertUtil.decToHexZeros("%02x", clusterByte) + operatorHex;
        // Forced sharing for the whole network: the id field is 0000, and the doc gives 0xff as
        // the default cluster byte.
        String packetHex = allLinkPacketHeaderHex("0000", "13");
        String deviceCommandHex = completeDataHex(clusterHex + packetHex);
        sendCommand(UuidUtil.splice(deviceCommandHex));
    }


    /**
     * @param : clusterByte 簇字节 默认 0x01
     * @describe : 强制共享 0xff                          命令 05
     */
    public void forcedSharingSingleDevices(int clusterByte, String address) {
        String operatorHex = "05";
        String clusterHex = SysConvertUtil.decToHexZeros("%02x", clusterByte);
        // The id is fixed at 0000. Unlike forcedSharingAllDevices, the header is addressed to one
        // device with packet type 03.
        String idHex = "0000";
        String packetHex = singleLinkPacketHeaderHex(idHex, "13", address);
        String deviceCommandHex = completeDataHex(clusterHex + operatorHex + packetHex);
        sendCommand(UuidUtil.splice(deviceCommandHex));
    }

}
