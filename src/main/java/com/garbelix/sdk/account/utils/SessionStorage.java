/*
 * Saves the session across two stores and rebuilds it from them. Plain fields go to a LocalStorage
 * by key, and the access key and token data go through EncryptedStorageUtil into a second store
 * named after the first. storeToCache and restoreCacheAsCurrent are synchronized on the instance,
 * so a restore never sees a save that another thread of the same instance has half done. The
 * refresh time is kept separately and is not synchronized.
 */
package com.garbelix.sdk.account.utils;

import android.content.Context;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.util.LocalStorage;

/**
 * Keeps the current session across starts: its plain fields in a local store, its access key and
 * SSO token through EncryptedStorageUtil, and the time the session was last refreshed.
 */
public class SessionStorage {

    private static final String STORE_NAME = "gpcsdk_session";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TIME_TO_VERIFY = "time_to_verify";
    private static final String KEY_HAS_BIND = "has_bind";
    private static final String KEY_THIRD_PLATFORM_ID = "third_platform_id";
    private static final String KEY_NEWLY_CREATED = "account_newly_created";
    private static final String KEY_LAST_REFRESH = "last_refresh_timestamp";

    private final LocalStorage storage;
    private final EncryptedStorageUtil encryptedStorage;

    public SessionStorage(Context context) {
        this.storage = new LocalStorage(context, STORE_NAME);
        // The secret store takes its name from STORE_NAME plus "_secret", which keeps it apart
        // from the plain store by name.
        this.encryptedStorage = new EncryptedStorageUtil(context, STORE_NAME + "_secret");
    }

    public synchronized void storeToCache(GPCSession session) {
        // A null login type is saved as NONE, so restore always finds a name that valueOf can
        // read.
        storage.writeString(KEY_LOGIN_TYPE, session.getLoginType() == null ? GPCSDKConstant.GPCLoginType.NONE.name() : session.getLoginType().name());
        storage.writeString(KEY_USER_ID, session.getUserId());
        storage.writeString(KEY_TIME_TO_VERIFY, session.getTimeToVerify());
        storage.writeBoolean(KEY_HAS_BIND, session.isHasBind());
        storage.writeString(KEY_THIRD_PLATFORM_ID, session.getThirdPlatformId());
        storage.writeBoolean(KEY_NEWLY_CREATED, session.isAccountNewlyCreated());
        encryptedStorage.write(session.createDataStruct());
    }

    /**
     * The stored session; with none stored, an empty one (login type NONE, no access key), which is
     * not valid.
     */
    public synchronized GPCSession restoreCacheAsCurrent() {
        GPCSession session = new GPCSession();
        GPCSDKConstant.GPCLoginType loginType = GPCSDKConstant.GPCLoginType.NONE;
        try {
            // A stored name that is not a GPCLoginType constant throws IllegalArgumentException,
            // which is caught below, so the session falls back to NONE instead of failing.
            loginType = GPCSDKConstant.GPCLoginType.valueOf(storage.readString(KEY_LOGIN_TYPE, GPCSDKConstant.GPCLoginType.NONE.name()));
        } catch (IllegalArgumentException e) {
            // an unknown name leaves NONE
        }
        session.setLoginType(loginType);
        session.setUserId(storage.readString(KEY_USER_ID, ""));
        session.setTimeToVerify(storage.readString(KEY_TIME_TO_VERIFY, ""));
        session.setHasBind(storage.readBoolean(KEY_HAS_BIND));
        session.setThirdPlatformId(storage.readString(KEY_THIRD_PLATFORM_ID, ""));
        session.setAccountNewlyCreated(storage.readBoolean(KEY_NEWLY_CREATED));
        // The access key starts empty. Only parseDataStruct can set it from the secret record, and
        // read gives that record as null when it is missing or unreadable.
        session.setAccesskey("");
        session.parseDataStruct(encryptedStorage.read());
        return session;
    }

    public void saveLastRefreshSessionTimestamp(long timestamp) {
        // Written outside the lock, so it does not wait for a save or restore in progress.
        storage.writeLong(KEY_LAST_REFRESH, timestamp);
    }

    public long readLastRefreshSessionTimestamp() {
        return storage.readLong(KEY_LAST_REFRESH);
    }
}
