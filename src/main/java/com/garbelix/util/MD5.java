/*
 * Hashes text with MD5; getMD5ofStr formats the 16 bytes of getMD5ofBytes as 32 hex digits.
 */
package com.garbelix.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of UTF-8 text, as upper-case hex or as bytes. A null text is hashed as "".
 */
public class MD5 {

    public byte[] getMD5ofBytes(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so its absence is treated as an internal
            // failure.
            throw new IllegalStateException(e);
        }
    }

    public String getMD5ofStr(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : getMD5ofBytes(text)) {
            // The & 0xff keeps a negative byte such as -1 as FF.
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
