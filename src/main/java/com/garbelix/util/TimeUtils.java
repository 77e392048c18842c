/*
 * Formats timestamps for event packets.
 */
package com.garbelix.util;

import java.util.Locale;

/**
 * Time values as the event packets carry them.
 */
public class TimeUtils {

    /**
     * Milliseconds since the epoch as seconds with three decimals, e.g. 1479275472123 gives
     * "1479275472.123".
     */
    public static String formatTimeWithDecimalPoint3(long milliseconds) {
        // %03d pads the remainder, so 1479275472005 gives "1479275472.005"; Locale.US keeps the
        // digits ASCII.
        return String.format(Locale.US, "%d.%03d", milliseconds / 1000, milliseconds % 1000);
    }
}
