/*
 * Produces random values from one shared SecureRandom: upper-case hex strings of a requested byte
 * count, and 16-bit network ids that avoid the two reserved values.
 */
package com.valmelor.greenbean.utils;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Random link ids for command packets and random network ids for new scenes.
 */
public class RandomUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    /**
     * byteCount random bytes as upper-case hex, two digits each, e.g. hexString(1) gives "3F".
     */
    public static String hexString(int byteCount) {
        // A byteCount of zero returns an empty string.
        StringBuilder builder = new StringBuilder(byteCount * 2);
        for (int i = 0; i < byteCount; i++) {
            // nextInt(256) gives 0..255, so %02X always yields exactly two digits; Locale.ROOT
            // keeps them ASCII.
            builder.append(String.format(Locale.ROOT, "%02X", RANDOM.nextInt(256)));
        }
        return builder.toString();
    }

    /**
     * A network id for a new scene, 1..0xFFFE: 0 is the demo scene and 0xFFFF a light in no
     * network.
     */
    public static int getRandomNetworkId() {
        // nextInt(0xFFFE) gives 0..0xFFFD, so adding 1 lands in 1..0xFFFE and never hits either
        // reserved value.
        return 1 + RANDOM.nextInt(0xFFFE);
    }
}
