/*
 * Builds a debug profile from a JSON string. createFromJson records the "version" field and throws
 * for anything other than "1"; parseVersionOne then fills the GCID, the debug flag and a list of
 * HttpRule objects. cypherString is set only through its setter.
 */
package com.garbelix.sdk.utils.modules.conf;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreDebugProfile {

    private static final String TAG = "PreDebugProfile";

    private static final String VERSION = "1";
    private String version;
    private String GCID;
    /**
     * 可开启调试。
     */
    private boolean enableDebug;

    private List<HttpRule> httpRules;

    /**
     * 加密字符串
     */
    private String cypherString;

    /**
     * If the text is not valid JSON, the parse error is only logged. root stays an empty object,
     * version reads as "", and the version check then throws. The version is stored on config
     * before the check, but the config is not returned on that path.
     */
    public static PreDebugProfile createFromJson(String json) {
        PreDebugProfile config = new PreDebugProfile();
        JSONObject root = new JSONObject();
        try {
            root = new JSONObject(json);
        } catch (JSONException e) {
            LogUtils.e(TAG, "createFromJson", e);
        }

        String version = root.optString("version", "");
        LogUtils.i(TAG, "Version:" + version);

        config.setVersion(version);
        if (!TextUtils.equals(version, VERSION)) {
            throw new RuntimeException("Invalid family configuration version: " + version);
        }

        parseVersionOne(root, config);
        return config;
    }

    private static void parseVersionOne(JSONObject root, PreDebugProfile config) {

        config.setGCID(root.optString("gc_id"));
        LogUtils.d(TAG, "GCID:" + config.getGCID());

        // Only the exact string "1" turns debugging on; a missing key reads as "" and gives false.
        config.setEnableDebug(TextUtils.equals(root.optString("debug"), "1"));
        LogUtils.d(TAG, "EnableDebug:" + config.isEnableDebug());

        List<HttpRule> httpRules = new ArrayList<>();
        // The list is attached before it is filled, so httpRules is never null after parsing, even
        // when "http_rules" is absent or empty.
        config.setHttpRules(httpRules);
        JSONArray httpRuleArray = root.optJSONArray("http_rules");
        if (httpRuleArray != null && httpRuleArray.length() > 0) {
            for (int i = 0; i < httpRuleArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and that null
                // is passed to HttpRule.createFromJson as it is.
                JSONObject httpRuleJsonObject = httpRuleArray.optJSONObject(i);
                httpRules.add(HttpRule.createFromJson(httpRuleJsonObject));
            }
        }
    }

    public String getCypherString() {
        return cypherString;
    }

    public String getGCID() {
        return GCID;
    }

    public List<HttpRule> getHttpRules() {
        return httpRules;
    }

    public String getVersion() {
        return version;
    }

    public boolean isEnableDebug() {
        return enableDebug;
    }

    public void setCypherString(String cypherString) {
        this.cypherString = cypherString;
    }

    public void setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
    }

    public void setGCID(String GCID) {
        this.GCID = GCID;
    }

    public void setHttpRules(List<HttpRule> httpRules) {
        this.httpRules = httpRules;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
