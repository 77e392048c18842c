/*
 * Encodes bytes as standard Base64 on one line, using Android's encoder.
 */
package com.garbelix.operations.migrate.utils;

/**
 * Standard Base64 on one line.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
