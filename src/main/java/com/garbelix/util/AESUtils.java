/*
 * Decrypts and encrypts text with javax.crypto, converting through UTF-8 and the Base64 helper in
 * this package. The two decrypt methods that take a key string build an AES key from that string's
 * UTF-8 bytes and always use CBC. The other methods take the algorithm name and a ready Key from
 * the caller.
 */
package com.garbelix.util;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding; cipher texts are Base64.
 */
public class AESUtils {

    private static final String CBC = "AES/CBC/PKCS5Padding";

    public static byte[] decryptReturnBytes(String base64Data, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(CBC);
        // The key string's UTF-8 bytes must be 16, 24 or 32 long and the iv must be 16 bytes, or
        // init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        // A wrong key or iv usually ends in a padding failure here, which is thrown to the caller.
        return cipher.doFinal(Base64.decode(base64Data));
    }

    public static String decrypt(String base64Data, String key, byte[] iv) throws Exception {
        return new String(decryptReturnBytes(base64Data, key, iv), StandardCharsets.UTF_8);
    }

    public static String decrypt(String algorithm, String base64Data, Key key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm);
        // The algorithm must accept an iv, as CBC transformations do; ECB transformations reject
        // IvParameterSpec.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return new String(cipher.doFinal(Base64.decode(base64Data)), StandardCharsets.UTF_8);
    }

    public static String encrypt(String algorithm, String data, Key key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        return Base64.encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
