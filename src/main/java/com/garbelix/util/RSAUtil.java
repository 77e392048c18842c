/*
 * Two static helpers that take an RSA public key as Base64 (android.util.Base64 DEFAULT) X.509
 * bytes. decryptWithRSA recovers text from Base64 ciphertext with RSA/ECB/PKCS1Padding, and
 * verifyRsaSign checks a SHA256withRSA signature over raw bytes. Both log failures instead of
 * throwing: decryption then gives null and verification gives false.
 */
package com.garbelix.util;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    public static final String TAG = "RSAUtil";

    public static String decryptWithRSA(String publicKey, String codeValue) {

        RSAPublicKey pubKey = null;
        try{
            byte[] pubKeybytes = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubKeybytes);
            pubKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        }catch (Exception e){
            LogUtils.e(TAG,"RSAUtil decryptWithRSA Exception ", e);
        }
        // Null here means key parsing failed, which has already been logged.
        if ( pubKey == null){
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE,pubKey);
            byte[] codeData = android.util.Base64.decode(codeValue, android.util.Base64.DEFAULT);
            // The data is decrypted in a single doFinal call, so the ciphertext must be exactly
            // one block, for example 256 bytes for a 2048-bit key.
            byte[] data=cipher.doFinal(codeData);
            // The plaintext is decoded with the platform default charset.
            return new String(data);
        }catch (Exception e){
            // The exception is not passed to the logger, so no stack trace is recorded.
            LogUtils.e(TAG, "decryptWithRSA Exception ");
        }
        return null;
    }

    public static boolean verifyRsaSign(String publicKey, byte[] json, byte[] sign) {
        RSAPublicKey rsa = null;
        try {

            byte[] pubKeybytes = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubKeybytes);
            rsa = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            LogUtils.e(TAG,"RSAUtil decryptWithRSA Exception ", e);
        }

        try {
            // A key that failed to parse returns false, the same result as a bad signature.
            if (rsa == null) {
                return false;
            }
            Signature sign_instance = Signature.getInstance("SHA256withRSA");
            sign_instance.initVerify(rsa);
            // The bytes are hashed as given, so callers must pass exactly the bytes that were
            // signed.
            sign_instance.update(json);
            return sign_instance.verify(sign);
        } catch (Exception e) {
            LogUtils.e(TAG, "pem create error");
        }
        return false;
    }

}
