/*
 * Signs request data with HMAC-MD5 and formats the 16-byte result as 32 lower-case hex digits.
 */
package com.garbelix.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signatures of request parameters.
 */
public class SignatureUtils {

    /**
     * The HMAC-MD5 of the data under the key, as lower-case hex; "" when it cannot be made.
     */
    public static String hamcMD5(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                // %02x formats a negative byte as its unsigned value, so -1 becomes ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtils.e("SignatureUtils", "", e);
            return "";
        }
    }
}
