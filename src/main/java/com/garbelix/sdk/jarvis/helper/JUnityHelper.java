/*
 * Gives Unity-facing callers one call returning the device description from JECHelper plus the
 * integrated SDK list. getDeviceDetailValue passes the activity as both context and activity, then
 * adds the SDK array's JSON text under app_sdks_integrated.
 */
package com.garbelix.sdk.jarvis.helper;

import android.app.Activity;
import android.content.Context;

import com.garbelix.sdk.jarvis.utils.JLogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JUnityHelper {
    public static JSONObject getDeviceDetailValue(Activity activity) {
        JLogUtils.i(TAG, "getDeviceDetailValue");
        JSONObject value = JECHelper.value(activity, activity);

        JSONArray sdkArray = sdksParts(activity);
        try {
            value.put("app_sdks_integrated", sdkArray.toString());
        } catch (JSONException ex) {
            JLogUtils.e(TAG, "", ex);
        }

        JLogUtils.i(TAG, "getDeviceDetailValue value" + value.toString());
        return value;
    }

    public static JSONArray sdksParts(Context context) {
        return JECHelper.sdksParts(context);
    }

    private static final String TAG = "JUnityHelper";
}
