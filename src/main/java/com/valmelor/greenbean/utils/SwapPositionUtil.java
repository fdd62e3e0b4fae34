/*
 * Reverses the byte order of a hex id string by swapping its front and back halves.
 */
package com.valmelor.greenbean.utils;

/**
 * Byte order of a 16-bit network id written as four hex digits.
 */
public class SwapPositionUtil {

    private SwapPositionUtil() {
    }

    /**
     * Swaps the two halves of the string, e.g. "0102" gives "0201" (the two bytes of an id).
     * A string of odd length keeps its middle character in place.
     */
    public static String swapSubstrings(String hex) {
        // Null, empty and one-character strings come back unchanged.
        if (hex == null || hex.length() < 2) return hex;
        int half = hex.length() / 2;
        String first = hex.substring(0, half);
        String last = hex.substring(hex.length() - half);
        // Empty for even lengths; for "ABCDE" half is 2, so first is "AB", last "DE", middle "C",
        // and the result is "DECAB".
        String middle = hex.substring(half, hex.length() - half);
        return last + middle + first;
    }
}
