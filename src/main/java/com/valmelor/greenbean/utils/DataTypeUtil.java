/*
 * Widens Java's signed bytes to their unsigned 0..255 values.
 */
package com.valmelor.greenbean.utils;

/**
 * desc   : 数据类型转换工具类
 */
public class DataTypeUtil {

    private DataTypeUtil() {
    }

    /**
     * 字节数组转无符号整数数组（0..255），null 返回 null
     */
    public static int[] bytesToInts(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int[] ints = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF undoes sign extension: byte -1 becomes 255, not -1.
            ints[i] = bytes[i] & 0xFF;
        }
        return ints;
    }
}
