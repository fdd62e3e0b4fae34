/*
 * Static one-line wrappers around Java's bitwise AND, arithmetic right shift and shift-then-OR;
 * the private constructor keeps the class from being instantiated.
 */
package com.valmelor.greenbean.utils;

/**
 * desc   : 位运算工具类
 */
public class OperatorUtil {

    private OperatorUtil() {
    }

    /**
     * value & mask
     */
    public static int bitwiseAndOperator(int value, int mask) {
        return value & mask;
    }

    /**
     * value >> bits
     */
    public static int shiftRightByBitOperator(int value, int bits) {
        // Arithmetic shift, so a negative value keeps its sign bits: -16 >> 2 gives -4.
        return value >> bits;
    }

    /**
     * 先左移再或运算：(high << bits) | low，例如 (0x12, 0x34, 8) 得到 0x1234
     */
    public static int firstShiftLeftOrOperation(int high, int low, int bits) {
        // low is not masked, so any of its bits at or above position bits are OR-ed into high's
        // shifted bits.
        return (high << bits) | low;
    }
}
