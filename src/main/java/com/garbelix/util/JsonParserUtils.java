/*
 * Reads typed values from an org.json JSONObject without letting exceptions escape. Each method
 * first checks isNull, then falls back to a default (false, 0 or null) and logs any failure
 * through LogUtils.e. The array and list readers return null both for a missing key and for an
 * empty array, so a caller cannot tell the two apart from the result.
 */
package com.garbelix.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParserUtils {
    private static final String TAG = "JsonParserUtils";

    public static boolean getBooleanFromJSON(JSONObject jsonObject, String key) {
        boolean data = false;
        try {
            // isNull is true both when the key is absent and when it maps to JSON null, so either
            // case returns false without logging.
            if (jsonObject.isNull(key))
                return data;
            // Values that getBoolean cannot convert throw, are logged with the key, and leave data
            // at false.
            data = jsonObject.getBoolean(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "key:" + key, e);
        }

        return data;
    }

    public static int[] getIntArrayFromJson(JSONObject jsonObject, String key) {
        int[] data = null;

        try {
            if (jsonObject.isNull(key))
                return data;
            JSONArray array = jsonObject.getJSONArray(key);
            int length = array.length();
            // An empty array skips allocation, so the caller gets null rather than a zero-length
            // array.
            if (length > 0) {
                data = new int[length];

                for (int i = 0; i < length; i++)
                    data[i] = array.getInt(i);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return data;
    }

    public static int getIntFromJSON(JSONObject jsonObject, String key) {
        int data = 0;
        try {
            if (jsonObject.isNull(key))
                return data;
            // A value that cannot be read as an int is logged and 0 is returned, which looks the
            // same as a stored 0.
            data = jsonObject.getInt(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return data;
    }

    public static String[] getStringArrayFromJson(JSONObject jsonObject, String key) {
        String[] data = null;
        try {
            if (jsonObject.isNull(key))
                return data;
            JSONArray array = jsonObject.getJSONArray(key);
            int length = array.length();
            if (length > 0) {
                data = new String[length];

                for (int i = 0; i < length; i++)
                    data[i] = array.getString(i);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return data;
    }

    public static List<String> getStringListFromJson(JSONObject jsonObject, String key) {
        List<String> data = null;
        try {
            if (jsonObject.isNull(key))
                return data;
            JSONArray array = jsonObject.getJSONArray(key);
            int length = array.length();
            if (length > 0) {
                data = new ArrayList<>();

                for (int i = 0; i < length; i++)
                    data.add(array.getString(i));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return data;

    }
}
