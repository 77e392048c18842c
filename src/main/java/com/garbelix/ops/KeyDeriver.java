/*
 * Hashes the secret's UTF-8 bytes with SHA-256 and returns them as lowercase hex. Any exception,
 * including one from a null secret, returns null instead of being thrown.
 */
package com.garbelix.ops;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Derives the key of the purchases kept on the device from a secret: the SHA-256 of it, in 64 hex
 * digits.
 */
public class KeyDeriver {

    public String deriveKey(String secret) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros and prints a negative byte as unsigned, so 10 gives
                // "0a" and -1 gives "ff", always two digits per byte.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
