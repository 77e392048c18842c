/*
 * Converts between a one-level JSON object and a map of strings, in both directions. Neither
 * method throws: null input gives an empty map or "{}". Nested values are flattened to their text,
 * so a round trip keeps every value only as a string.
 */
package com.garbelix.operations.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Conversions between flat JSON objects and string maps.
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    /**
     * Every value is taken as its string form; a null object gives an empty map.
     */
    public static Map<String, String> jsonToMap(JSONObject json) {
        // A HashMap, so the JSON key order is not kept.
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Non-string values come back as text, e.g. 5 gives "5", and a nested object gives its
            // JSON text.
            map.put(key, json.optString(key));
        }
        return map;
    }

    public static String map2JsonString(Map<String, String> map) {
        if (map == null) {
            return "{}";
        }
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Android's JSONObject.put drops a key whose value is null.
                json.put(entry.getKey(), entry.getValue());
            }
            return json.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "map2JsonString", e);
            return "{}";
        }
    }
}
