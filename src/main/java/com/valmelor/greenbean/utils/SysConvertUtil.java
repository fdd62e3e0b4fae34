/*
 * Converts between ints and hex strings: zero-padded through a caller-supplied format, bare
 * upper-case, and parsing back to int.
 */
package com.valmelor.greenbean.utils;

/**
 * desc   : 进制转换工具类
 */
public class SysConvertUtil {

    private SysConvertUtil() {
    }

    /**
     * 十进制转十六进制，按格式补零，例如 ("%04x", 26) 得到 "001a"
     */
    public static String decToHexZeros(String format, int value) {
        return String.format(format, value);
    }

    /**
     * 十进制转大写十六进制，不补零，例如 26 得到 "1A"
     */
    public static String decToHexStringUc(int value) {
        // A negative value gives its two's-complement form, e.g. -1 gives "FFFFFFFF".
        return Integer.toHexString(value).toUpperCase();
    }

    /**
     * 十六进制字符串转十进制
     */
    public static int hexToDec(String hex) {
        // Throws NumberFormatException on null, empty or non-hex input; a leading '-' is accepted.
        return Integer.parseInt(hex, 16);
    }
}
