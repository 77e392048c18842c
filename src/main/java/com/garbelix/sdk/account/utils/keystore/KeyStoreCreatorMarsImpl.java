/*
 * Prepares the AndroidKeyStore in init. getKey then returns the AES key stored under an alias,
 * creating it there first if it is absent. init has to run before getKey, since getKey reads
 * keyStore.
 */
package com.garbelix.sdk.account.utils.keystore;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;

/**
 * AES keys in the platform's key store (Android 6 and later): made on first use of an alias, for
 * CBC with PKCS7 padding and IVs that KeystoreStorage chooses.
 */
public class KeyStoreCreatorMarsImpl implements IKeyStoreCreator {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private KeyStore keyStore;

    @Override
    public void init() throws Exception {
        keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
    }

    @Override
    public synchronized Key getKey(Context context, String alias) throws Exception {
        // getKey is synchronized, so two threads on this instance cannot both find the alias
        // missing and generate two keys.
        if (!keyStore.containsAlias(alias)) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setRandomizedEncryptionRequired(false)
                    .build());
            // Generating with the AndroidKeyStore provider stores the key under the alias, so
            // later calls take the lookup below.
            return generator.generateKey();
        }
        return keyStore.getKey(alias, null);
    }
}
