/*
 * Wraps android.util.Base64. Encoding never inserts line breaks, and decoding with DEFAULT accepts
 * them.
 */
package com.garbelix.util;

/**
 * Standard Base64 without line breaks.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static String encodeToString(byte[] data) {
        return encode(data);
    }

    public static byte[] decode(String data) {
        // android.util.Base64 throws IllegalArgumentException on bad input.
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }

    public static byte[] decode(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
