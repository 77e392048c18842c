/*
 * Builds a gateway settings holder from a JSON block through createApis, which is the only code
 * shown that fills its fields.
 */
package com.garbelix.sdk.utils.modules.conf;

import com.garbelix.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The API gateway block of the local config: {"prefixes": [...], "secret_key": "..."}.
 */
public class Apis {

    private static final String TAG = "Apis";

    private final List<String> prefixes = new ArrayList<>();
    private String secretKey;

    /**
     * Null when the block has no prefixes or cannot be read.
     */
    public static Apis createApis(JSONObject json) {
        try {
            Apis apis = new Apis();
            JSONArray array = json.optJSONArray("prefixes");
            // A missing or empty prefixes array rejects the whole block, so createApis never
            // returns an Apis with no prefixes.
            if (array == null || array.length() == 0) {
                LogUtils.e(TAG, "apis prefixes are missing");
                return null;
            }
            for (int i = 0; i < array.length(); i++) {
                // An entry that cannot be read as text throws and is caught below, so one bad
                // entry discards the whole block.
                apis.prefixes.add(array.getString(i));
            }
            // A missing secret_key becomes the empty string, never null.
            apis.secretKey = json.optString("secret_key", "");
            return apis;
        } catch (Exception e) {
            LogUtils.e(TAG, "createApis", e);
            return null;
        }
    }

    public List<String> getPrefixes() {
        // Returns the live list, not a copy, so changes made by callers show in this object.
        return prefixes;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
