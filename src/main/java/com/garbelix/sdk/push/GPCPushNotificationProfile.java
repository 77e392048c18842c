/*
 * Persists push registration details in a LocalStorage named gpcsdk_push_storage_message: user id,
 * registration id, game id, app version, a custom-handling flag and the time of the last store.
 * storePushNotificationInfos writes them together and stamps the current time. isExpire later
 * compares that time against a 24-hour window. Setters are synchronized on the profile instance;
 * getters are not.
 */
package com.garbelix.sdk.push;

import android.content.Context;

import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;

public class GPCPushNotificationProfile {

    private static final String TAG = "GPCPushNotificationProfile";

    /**
     * GPCPushNotificationProfile which is used to storage gpc sdk nofitication info.
     */
    private static final String PUSH_NOTIFICATION_PROFILE_NAME = "gpcsdk_push_storage_message";

    private static final String REGISTER_TIMESTAMP = "last_register_timestamp";

    private static final String PUSH_MESSAGE_HANDLE_FLAG = "pushMessageHandleFlag";

    private static final String USER_ID_KEY = "user_id";

    private static final String GAMEID = "game_id";

    private static final String REGID = "regId";

    private static final String APP_VERSION = "appVersion";


    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private static final long EXPIRE_TIMESTAMP = 24L * 60 * 60 * 1000;

    private LocalStorage storage;

    public GPCPushNotificationProfile(Context context) {
        this.storage = new LocalStorage(context, PUSH_NOTIFICATION_PROFILE_NAME);
    }

    private long currentRegisterTimestamp() {
        return storage.readLong(REGISTER_TIMESTAMP);
    }

    private synchronized void setRegisterTimestamp(long timestamp) {
        storage.writeLong(REGISTER_TIMESTAMP, timestamp);
    }

    public int currentAppVersion() {
        return storage.readInt(APP_VERSION);
    }

    public String currentGameId() {
        return storage.readString(GAMEID);
    }

    public String currentRegId() {
        return storage.readString(REGID);
    }

    public boolean isCustomHandleMessage() {
        return storage.readBoolean(PUSH_MESSAGE_HANDLE_FLAG);
    }

    public String currentUserId() {
        return storage.readString(USER_ID_KEY);
    }

    /**
     * Compares the current time with the stamp left by storePushNotificationInfos: with a stamp of
     * t = 0, a check at t = 86,400,001 ms returns true, and one at exactly 86,400,000 ms returns
     * false.
     */
    public boolean isExpire() {
        long currentTimeMillis = System.currentTimeMillis();
        LogUtils.i(TAG, "currentTimeMillis - currentRegisterTimestamp() = " + (currentTimeMillis - currentRegisterTimestamp()));
        return currentTimeMillis - currentRegisterTimestamp() > EXPIRE_TIMESTAMP;

    }

    public synchronized void setAppVersion(int version) {
        this.storage.writeInt(APP_VERSION, version);
    }

    public synchronized void setCustomHandleMessageFlag(boolean flag) {
        this.storage.writeBoolean(PUSH_MESSAGE_HANDLE_FLAG, flag);
    }

    public synchronized void setGameId(String gameId) {
        // 避免NPE 有的为了清空时存储null值
        gameId = gameId == null ? "" : gameId;
        this.storage.writeString(GAMEID, "" + gameId);
        LogUtils.i(TAG, "GameId:" + this.storage.readString(GAMEID));
    }

    public synchronized void setRegId(String regId) {
        // 避免NPE 有的为了清空时存储null值
        regId = regId == null ? "" : regId;
        this.storage.writeString(REGID, regId);
    }

    public synchronized void setUserId(String userid) {
        // 避免NPE 有的为了清空时存储null值
        userid = userid == null ? "" : userid;
        this.storage.writeString(USER_ID_KEY, userid);
    }

    /**
     * Each value goes through its own setter, and the timestamp is written last, after the values.
     */
    public void storePushNotificationInfos(String userId, String regId, String gameId, int versionCode) {
        setUserId(userId);
        setRegId(regId);
        setGameId(gameId);
        setAppVersion(versionCode);
        setRegisterTimestamp(System.currentTimeMillis());
    }
}
