/*
 * Stores one JSON record of the session's access key, user id and SSO token data under a single
 * key of a LocalStorage. The record passes through KeystoreStorage when one could be made. The
 * constructor decides the mode once, and write and read both check keystoreStorage, so they
 * encrypt and decrypt only together.
 */
package com.garbelix.sdk.account.utils;

import android.content.Context;

import com.garbelix.sdk.account.utils.keystore.KeystoreStorage;
import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the secret part of a session (access key and SSO token) in the app's private store,
 * encrypted with a key of the platform's key store. Where the platform has no key store the record
 * is kept in the private store as it is.
 */
public class EncryptedStorageUtil {

    private static final String TAG = "EncryptedStorageUtil";
    private static final String KEY_ALIAS = "gpcsdk_session";
    private static final String KEY_DATA = "data";

    private final Context context;
    private final LocalStorage storage;
    /**
     * Stays null when the constructor could not create the KeystoreStorage, and every later call
     * then works on plain text.
     */
    private KeystoreStorage keystoreStorage;

    public static class DataStruct {
        public String accessKey;
        public String userId;
        public String SSOTokenData;

        public DataStruct() {
        }
    }

    public EncryptedStorageUtil(Context context, String storeName) {
        this.context = context;
        this.storage = new LocalStorage(context, storeName);
        try {
            keystoreStorage = new KeystoreStorage(KEY_ALIAS);
        } catch (Exception e) {
            LogUtils.w(TAG, "no key store on this platform: " + e);
        }
    }

    public void write(DataStruct data) {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so optString reads a null field back as
            // "".
            json.put("accessKey", data.accessKey);
            json.put("userId", data.userId);
            json.put("SSOTokenData", data.SSOTokenData);
            String text = json.toString();
            // Any failure in building or encrypting is logged, and the stored value stays as it
            // was because writeString is never reached.
            storage.writeString(KEY_DATA, keystoreStorage != null ? keystoreStorage.encrypt(context, text) : text);
        } catch (Exception e) {
            LogUtils.e(TAG, "write", e);
        }
    }

    /**
     * Null when nothing was written or the record cannot be read.
     */
    public DataStruct read() {
        String text = storage.readString(KEY_DATA);
        // When nothing is stored yet (null or empty text), read gives null without touching the
        // key store.
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // Decrypting and parsing share one catch, so a failure in either ends in null instead
            // of an exception.
            JSONObject json = new JSONObject(keystoreStorage != null ? keystoreStorage.decrypt(context, text) : text);
            DataStruct data = new DataStruct();
            data.accessKey = json.optString("accessKey");
            data.userId = json.optString("userId");
            data.SSOTokenData = json.optString("SSOTokenData");
            return data;
        } catch (Exception e) {
            LogUtils.e(TAG, "read", e);
            return null;
        }
    }
}
