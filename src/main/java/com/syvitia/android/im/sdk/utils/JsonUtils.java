/*
 * Parses the request JSON afresh on each call; a text that is not JSON gives false or "" rather
 * than an exception.
 */
package com.syvitia.android.im.sdk.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the request LinkSDK.openLiveChatService is given: {"url":"","link_id":"","args":""}.
 */
public class JsonUtils {
    /** True when the request is JSON with a non-empty link_id. */
    public static boolean checkParams(String json) {
        try {
            // optString gives "" for a missing link_id, so an absent and an empty one fail alike.
            return !TextUtils.isEmpty(new JSONObject(json).optString("link_id"));
        } catch (JSONException e) {
            return false;
        }
    }

    /** The request's "url": where the Link app can be downloaded; "" when absent. */
    public static String getDowloadUrl(String json) {
        try {
            return new JSONObject(json).optString("url");
        } catch (JSONException e) {
            return "";
        }
    }
}
