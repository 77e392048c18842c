/*
 * Encrypts text to Base64 and decrypts it back with AES in CBC mode and PKCS5 padding. Both ways
 * use UTF-8 for the plain text and Base64 without line breaks. Decryption needs the same key and
 * IV that were used to encrypt.
 */
package com.garbelix.operations.migrate.utils;

import android.util.Base64;

import com.garbelix.operations.utils.LogUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding, the cipher text in Base64 on one line.
 */
public class AESUtils {

    private static final String TAG = "AESUtils";
    /**
     * Both methods use this transformation, so data encrypted by one can be decrypted by the
     * other.
     */
    private static final String CBC = "AES/CBC/PKCS5Padding";

    /**
     * "" when it cannot be encrypted (e.g. a key of a wrong length).
     */
    public static String encryptAndBase64Encode(String data, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(CBC);
            // The key length must be one AES accepts and the IV must be 16 bytes, or init throws
            // and "" is returned.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // NO_WRAP keeps the whole cipher text on one line.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e(TAG, "encrypt", e);
            // Callers cannot tell a failure from the encryption of empty text by the result alone.
            return "";
        }
    }

    /**
     * "" when it cannot be decrypted (nothing stored, another key).
     */
    public static String decryptBase64EncodeData(String base64Data, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(CBC);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // A wrong key usually fails on the padding check and ends in the catch, giving ""
            // instead of garbled text.
            return new String(cipher.doFinal(Base64.decode(base64Data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e(TAG, "decrypt", e);
            return "";
        }
    }
}
