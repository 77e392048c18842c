/*
 * Encrypts and decrypts strings with AES/CBC/PKCS7Padding under a key that the key store creator
 * looks up by alias. encrypt builds a self-describing string: a four-digit decimal length, then a
 * base64 IV of exactly that many characters, then the cipher text. decrypt splits a string along
 * the same layout, so the two must change together. A random alphanumeric string helper is also
 * offered.
 */
package com.garbelix.sdk.account.utils.keystore;

import android.content.Context;
import android.util.Base64;

import com.garbelix.util.AESUtils;

import java.security.Key;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

public class KeystoreStorage
{
    private static final String TAG = "KeystoreStorage";

    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS7Padding";

    protected IKeyStoreCreator keyStoreCreator;
    protected final String alias;


    public KeystoreStorage(String alias) throws Exception
    {
        this.alias = alias;
        // The creator is built and initialised here, so any failure in init surfaces as the
        // constructor's exception.
        this.keyStoreCreator = new KeyStoreCreatorMarsImpl();
        keyStoreCreator.init();
    }

    public static String createRandomStr(int length)
    {

        Random random = new Random();

        StringBuffer sb = new StringBuffer();

        // Each position picks one of three cases with equal odds: an uppercase letter (codes 65 to
        // 90), a lowercase letter (97 to 122) or a digit 0 to 9; a length of 0 yields an empty
        // string.
        for (int i = 0; i < length; i++) {

            int number = random.nextInt(3);

            long result = 0;

            switch (number)
            {
                case 0:
                    result = Math.round(Math.random() * 25 + 65);

                    sb.append(String.valueOf((char) result));

                    break;

                case 1:
                    result = Math.round(Math.random() * 25 + 97);

                    sb.append(String.valueOf((char) result));

                    break;

                case 2:
                    sb.append(new Random().nextInt(10));

                    break;
            }
        }

        return sb.toString();

    }

    public static byte[] generateIv()
    {
        // 16 bytes matches the AES block size that CBC needs for its IV.
        byte[] iv = new byte[16];

        SecureRandom random = new SecureRandom();

        random.nextBytes(iv);

        return iv;
    }

    /**
     *
     * @param value string produced by encrypt: 4-digit iv length, base64 iv, cipher text
     * @return plain text string
     */
    public String decrypt(Context context, String value) throws Exception
    {
        Key key = keyStoreCreator.getKey(context, alias);
        // A missing key yields null rather than an exception.
        if (key == null)
            return null;

        // For a 16-byte IV, Base64.DEFAULT gives 24 characters plus a trailing newline, so the
        // prefix reads 0025 and the cipher text starts at index 29; input shorter than four digits
        // throws.
        String ivLengthStr = value.substring(0, 4);
        int ivLength = Integer.parseInt(ivLengthStr);

        byte[] iv = Base64.decode(value.substring(4,ivLength+4), Base64.DEFAULT);

        return AESUtils.decrypt(CIPHER_ALGORITHM, value.substring(ivLength+4), key, iv);
    }

    /**
     *
     * @param value plain text string
     * @return 4-digit iv length, base64 iv and cipher text joined together
     */
    public String encrypt(Context context, String value) throws Exception
    {
        byte[] iv = generateIv();

        Key key = keyStoreCreator.getKey(context, alias);

        if (key == null) {
            return null;
        }

        String encrypted = AESUtils.encrypt(CIPHER_ALGORITHM, value, key, iv);

        if (encrypted == null || encrypted.length() == 0) {
            return null;
        }

        String ivStr = Base64.encodeToString(iv, Base64.DEFAULT);

        return String.format(Locale.US, "%04d", ivStr.length()) + ivStr + encrypted;
    }

}
