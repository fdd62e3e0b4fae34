/*
 * Builds Bluetooth UUIDs. A 16-bit id is expanded into the base UUID, and a command's hex is laid
 * out as a 128-bit UUID string for advertising.
 */
package com.valmelor.greenbean.utils;

import java.util.Locale;
import java.util.UUID;

/**
 * desc   : UUID 工具类
 */
public class UuidUtil {

    /**
     * 蓝牙基础 UUID，16 位 UUID 放在 xxxx 处
     */
    private static final String BASE_UUID = "0000%s-0000-1000-8000-00805F9B34FB";

    private UuidUtil() {
    }

    /**
     * 16 位 UUID 转 128 位，例如 "F001" 得到 0000F001-0000-1000-8000-00805F9B34FB
     */
    public static UUID convert16To128(String uuid16) {
        // uuid16 must be hex digits; anything else makes UUID.fromString throw
        // IllegalArgumentException.
        return UUID.fromString(String.format(BASE_UUID, uuid16));
    }

    /**
     * 把命令 hex 拼装成广播用的 128 位服务 UUID 字符串：左侧补 0 至 16 字节，再按 8-4-4-4-12 加 "-"。
     * 命令以长度字节和 1E 结尾，接收端从末尾读取，所以补位放在前面。命令不能超过 16 字节。
     */
    public static String splice(String commandHex) {
        StringBuilder hex = new StringBuilder(commandHex.toUpperCase(Locale.ROOT));
        // Pads on the left, so "A1B2" becomes 28 zeros then "A1B2"; the 32 digits are then cut
        // into groups of 8, 4, 4, 4 and 12.
        while (hex.length() < 32) {
            hex.insert(0, '0');
        }
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16)
                + "-" + hex.substring(16, 20) + "-" + hex.substring(20, 32);
    }
}
