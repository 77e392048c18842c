/*
 * Hashes text as UTF-8 with MD5 and returns the 16-byte digest as 32 lower-case hex digits, or ""
 * if hashing fails.
 */
package com.garbelix.operations.migrate.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex text.
 */
public class MD5 {

    public String getMD5ofStr(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.valueOf turns a null argument into the text "null", which is hashed like any
            // other text.
            byte[] bytes = digest.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF keeps negative bytes positive, so each byte gives exactly two
                // digits, for example -1 gives "ff".
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            Log.e("MD5", "getMD5ofStr", e);
            return "";
        }
    }
}
