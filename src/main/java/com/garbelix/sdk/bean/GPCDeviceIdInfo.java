/*
 * Holds a device's emulator flag and its uuid, gaid and oaid identifiers, converts them to and
 * from a JSON string, and picks one of them as the guest device id. The pick is cached in deviceId
 * and passed through isAbnormalId, which rejects empty, short or single-character ids so that uuid
 * is used instead.
 */
package com.garbelix.sdk.bean;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCDeviceIdInfo {
    private static final String TAG = "GPCDeviceIdInfo";

    public boolean isEmulator = false;
    private String deviceId = "";
    public String uuid;
    public String gaid;
    public String oaid;

    /**
     * Missing keys leave fields at their defaults (isEmulator false, ids null); malformed JSON or
     * a wrongly typed value is logged, and the partly filled object is still returned, never null.
     */
    public static GPCDeviceIdInfo fromJson(String jsonValue) {
        GPCDeviceIdInfo deviceIdInfo = new GPCDeviceIdInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonValue);
            if(jsonObject.has("is_emulator")) {
                deviceIdInfo.isEmulator = jsonObject.getBoolean("is_emulator");
            }
            if(jsonObject.has("uuid")) {
                deviceIdInfo.uuid = jsonObject.getString("uuid");
            }
            if(jsonObject.has("gaid")) {
                deviceIdInfo.gaid = jsonObject.getString("gaid");
            }
            if(jsonObject.has("oaid")) {
                deviceIdInfo.oaid = jsonObject.getString("oaid");
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return deviceIdInfo;
    }

    /**
     * Empty or null ids are left out, so fromJson on this output gives null rather than an empty
     * string for them; the cached deviceId is never written.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_emulator", isEmulator);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }

        if(!TextUtils.isEmpty(uuid)) {
            try {
                jsonObject.put("uuid", uuid);
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }

        if(!TextUtils.isEmpty(gaid)) {
            try {
                jsonObject.put("gaid", gaid);
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }

        if(!TextUtils.isEmpty(oaid)) {
            try {
                jsonObject.put("oaid", oaid);
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return jsonObject.toString();
    }

    /**
     * Preference order: an emulator uses uuid; otherwise gaid, then oaid, then uuid. A non-empty
     * result is cached, so later changes to the public id fields are ignored until deviceId is
     * empty again.
     */
    public String toGuestDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        if (isEmulator) {
            deviceId = uuid;
        } else {
            if (!TextUtils.isEmpty(gaid)) {
                deviceId = gaid;
            } else {
                if (!TextUtils.isEmpty(oaid)) {
                    deviceId = oaid;
                } else {
                    deviceId = uuid;
                }
            }
        }

        // 如果检测到异常id，还原到uuid
        if (isAbnormalId(deviceId)) {
            // A rejected pick falls back to uuid even if uuid fails the same check; for example, a
            // gaid of all zeros is replaced by uuid.
            deviceId = uuid;
        }

        return deviceId;
    }

    /**
     * Returns true for ids that are empty, shorter than 8 characters, or made of one repeated
     * character once case is folded and non-alphanumerics are removed; for example, "0000-0000"
     * (length 9) strips to "00000000" and is abnormal.
     */
    public static boolean isAbnormalId(String val){
        // 检查空id
        if(TextUtils.isEmpty(val)){
            return true;
        }

        // 检查长度
        if(val.length() < 8){
            return true;
        }
        // Stripping happens after the length check, so an id made only of separators, such as
        // "--------", becomes empty, the loop never runs, and it counts as abnormal.
        val = val.toUpperCase(Locale.US).replaceAll("[^0-9A-Z]+", "");
        boolean allSame = true;

        // 检查重复字符
        int i = 0;
        // Any differing pair clears allSame; the loop keeps scanning afterwards but can only leave
        // it false.
        while(i < val.length()){
            char currentChar = val.charAt(i);
            for (int j = i + 1; j < val.length(); j++) {
                if(currentChar != val.charAt(j)){
                    allSame = false;
                    break;
                }
            }
            i++;
        }
        return allSame;
    }

}
