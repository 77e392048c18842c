/*
 * Keeps an in-memory key/value store for SDK data, with the device register id held under the key
 * "DeviceRegisterId". It also holds a static session id shared by all instances. Changing the
 * session id notifies ModulesManager. Every lifecycle callback except onDestroy is empty.
 */
package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.bean.GPCDeviceIdInfo;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DataCenterModule implements Module {

    private Map<String, Object> dataMap = new HashMap<>();

    protected static String sessionId;

    private static final String TAG = "DataCenterModule";

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * Null and unchanged ids return early without any notification. A new id is stored first, then
     * ModulesManager.onSessionIdChange receives the old and new values. This happens even when the
     * SDK is not initialised, which is only logged.
     */
    public static void setSessionId(String newSessionId) {
        if (null == newSessionId) {
            LogUtils.w(TAG, "sessionId is null. Please check it.");
            return;
        }

        if (newSessionId.equals(DataCenterModule.sessionId)) {
            LogUtils.d(TAG, "sessionId is same.Ignore.");
            return;
        }

        String oldSessionId = DataCenterModule.sessionId;
        DataCenterModule.sessionId = newSessionId;

        if (!ModulesManager.isInited()) {
            LogUtils.e(TAG, "SDK not Inited!!");
        }

        ModulesManager.onSessionIdChange(oldSessionId, newSessionId);
    }

    public <T> T get(String key) {
        if (!dataMap.containsKey(key)) {
            return null;
        }

        try {
            // The cast is unchecked, so a type mismatch surfaces at the caller's assignment rather
            // than in this catch.
            return (T) dataMap.get(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
    }

    public GPCDeviceIdInfo getDeviceRegisterId() {
        return get("DeviceRegisterId");
    }

    /**
     * Returns an empty string, never null, when no register id is stored or when the stored id
     * yields no guest id.
     */
    public String getGuestDeviceId() {
        GPCDeviceIdInfo deviceIdInfo = get("DeviceRegisterId");
        if (null == deviceIdInfo) {
            return "";
        }

        String deviceId = deviceIdInfo.toGuestDeviceId();
        if (null == deviceId) {
            return "";
        }

        return deviceId;
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onDelayedInit() {

    }

    @Override
    public void onDestroy() {
        // Drops all stored entries, including the register id; the static session id survives.
        dataMap.clear();
        dataMap = new HashMap<>();
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {

    }

    public <T> void put(String key, T data) {
        // data.toString() is called for the log, so data must be non-null.
        LogUtils.d(TAG, "put key:" + key + ", data: " + data.toString());
        dataMap.put(key, data);
    }

    public void setDeviceRegisterId(GPCDeviceIdInfo deviceIdInfo) {
        put("DeviceRegisterId", deviceIdInfo);
    }

}
