/*
 * Holds one cached real-name verification result, together with the MD5 of the access key it was
 * fetched with and the time it was saved, and converts it to and from the JSON kept in the cache
 * file. toJsonString and fromJson use the same keys, so a string written by one can be read back
 * by the other. isAccessKeyValid decides whether the cached entry may still be served instead of
 * asking the server.
 */
package com.garbelix.sdk.misc;

import android.text.TextUtils;

import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationState;
import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameVerificationResultBackup {

    public static final String TAG = "RealNameVerificationResultBackup";
    /**
     * Must be non-null before toJsonString or isAccessKeyValid is called, since both read from it
     * without a check.
     */
    public GPCRealNameVerificationResult result;
    public String accessKeyMd5;
    /**
     * Save time in milliseconds from System.currentTimeMillis. It is reported to callers only when
     * a failed request falls back to this backup.
     */
    public long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public GPCRealNameVerificationResult getResult() {
        return result;
    }

    /**
     * Only these fields are stored. The holiday flag is not written, and fromJson always sets it
     * back to false.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("state", result.getState().getValue());
            json.put("pi", result.getPi());
            json.put("juvenilesLevel", result.getJuvenilesLevel());
            json.put("isMinor", result.isMinor());
            json.put("duration", result.getDuration());
            json.put("expires_at", result.getExpiresAt());

            json.put("accesskey_md5", this.accessKeyMd5);
            json.put("backupsTimeStamp", this.timestamp);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            // On a JSON error this returns an empty string instead of throwing, and the caller
            // writes that string as the cache content.
            return "";
        }
        return json.toString();
    }

    public void setResult(GPCRealNameVerificationResult result) {
        this.result = result;
    }

    public boolean isAccessKeyValid(String currentAccessKeyMD5) {
        LogUtils.i(TAG, "Duration:" + result.getDuration());
        LogUtils.i(TAG, "current TimeMillis:" + System.currentTimeMillis());
        LogUtils.i(TAG, "ExpiresAt:" + result.getExpiresAt());
        LogUtils.i(TAG, "currentAccessKeyMD5:" + currentAccessKeyMD5);
        LogUtils.i(TAG, "cache accessKeyMD5:" + accessKeyMd5);
        // expires_at is in seconds, so it is multiplied by 1000 before it is compared with the
        // millisecond clock. For example, with expires_at 100 the entry is served only while the
        // clock reads below 100000. A duration of 0 always makes the entry invalid, whatever the
        // expiry and key are.
        return result.getDuration() != 0
                && System.currentTimeMillis() - result.getExpiresAt() * 1000 < 0
                && TextUtils.equals(currentAccessKeyMD5, accessKeyMd5);
    }

    public void setAccessKeyMd5(String accessKeyMd5) {
        this.accessKeyMd5 = accessKeyMd5;
    }

    public String getAccessKeyMd5() {
        return accessKeyMd5;
    }

    public static RealNameVerificationResultBackup fromJson(String json) {
        try {
            GPCRealNameVerificationResult result = new GPCRealNameVerificationResult();
            JSONObject jsonObject = new JSONObject(json);
            // Matches the stored number against each known state's getValue. Any value that
            // matches none of them falls back to Unknown, the same as an explicit Unknown.
            int state = jsonObject.getInt("state");
            if (state == GPCRealNameVerificationState.GPCRealNameVerificationSumbitted
                    .getValue()) {
                result.setState(GPCRealNameVerificationState.GPCRealNameVerificationSumbitted);
            } else if (state == GPCRealNameVerificationState.GPCRealNameVerificationAuthorized
                    .getValue()) {
                result.setState(GPCRealNameVerificationState.GPCRealNameVerificationAuthorized);
            } else if (state == GPCRealNameVerificationState.GPCRealNameVerificationDenied.getValue()) {
                result.setState(GPCRealNameVerificationState.GPCRealNameVerificationDenied);
            } else if (state == GPCRealNameVerificationState.GPCRealNameVerificationUnauthorized
                    .getValue()) {
                result.setState(GPCRealNameVerificationState.GPCRealNameVerificationUnauthorized);
            } else if (state == GPCRealNameVerificationState.GPCRealNameVerificationExempted
                    .getValue()) {
                result.setState(GPCRealNameVerificationState.GPCRealNameVerificationExempted);
            } else if (state == GPCRealNameVerificationState.GPCRealNameVerificationUnknown
                    .getValue()) {
                result.setState(GPCRealNameVerificationState.GPCRealNameVerificationUnknown);
            } else {
                result.setState(GPCRealNameVerificationState.GPCRealNameVerificationUnknown);
            }
            // getInt, getBoolean and getLong throw JSONException when a key is missing, which
            // makes the whole read return null. Only "pi" is optional, and it defaults to null.
            result.setJuvenilesLevel(jsonObject.getInt("juvenilesLevel"));
            result.setPi(jsonObject.optString("pi", null));
            result.setMinor(jsonObject.getBoolean("isMinor"));
            result.setDuration(jsonObject.getLong("duration"));
            result.setExpiresAt(jsonObject.getLong("expires_at"));
            result.setHoliday(false);

            RealNameVerificationResultBackup realNameVerificationResultBackup;
            realNameVerificationResultBackup = new RealNameVerificationResultBackup();
            realNameVerificationResultBackup.result = result;
            realNameVerificationResultBackup.timestamp = jsonObject.getLong("backupsTimeStamp");
            // The access key MD5 and the backup timestamp are both required; without either of
            // them the cached entry cannot be loaded.
            realNameVerificationResultBackup.accessKeyMd5 = jsonObject.getString("accesskey_md5");
            return realNameVerificationResultBackup;

        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
    }
}
