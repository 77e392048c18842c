/*
 * Builds a rule object from JSON holding a regex string, a modifiedUrl string and optional string
 * maps for "query" and "headers". createFromJson never rejects its input. Each absent field simply
 * stays null, so callers must null-check every getter.
 */
package com.garbelix.sdk.utils.modules.conf;

import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HttpRule {

    private static final String TAG = "HttpRule";

    private String regex;

    private String modifiedUrl;

    private Map<String, String> querys;

    private Map<String, String> headers;


    public static HttpRule createFromJson(JSONObject httpRuleJsonObject) {

        HttpRule httpRule = new HttpRule();
        // The null fallback means a missing key leaves the field null rather than an empty string.
        String regexValue = httpRuleJsonObject.optString("regex", null);
        httpRule.setRegex(regexValue);
        LogUtils.d(TAG, "Regex:" + httpRule.getRegex());

        String modifiedUrl = httpRuleJsonObject.optString("modifiedUrl", null);
        httpRule.setModifiedUrl(modifiedUrl);
        LogUtils.d(TAG, "ModifiedUrl:" + httpRule.getModifiedUrl());


        // optJSONObject returns null when the key is missing or is not an object, so querys then
        // stays null rather than becoming an empty map.
        JSONObject queryJsonObject = httpRuleJsonObject.optJSONObject("query");
        if (queryJsonObject != null) {
            Map<String, String> querys = new HashMap<>();
            // JSONObject keys are always strings, which makes the cast from the raw Iterator hold.
            Iterator keys = queryJsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // Non-string values are stored in their string form, so a query value of 5 becomes
                // "5".
                String value = queryJsonObject.optString(key);
                LogUtils.d(TAG, "Querys key:" + key);
                LogUtils.d(TAG, "Querys value:" + value);

                querys.put(key, value);
            }
            httpRule.setQuerys(querys);
        }

        JSONObject headersJsonObject = httpRuleJsonObject.optJSONObject("headers");
        if (headersJsonObject != null) {
            // Headers are collected the same way as the query entries, with the same
            // null-when-absent rule.
            Map<String, String> headers = new HashMap<>();
            Iterator keys = headersJsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = headersJsonObject.optString(key);
                LogUtils.d(TAG, "headers key:" + key);
                LogUtils.d(TAG, "headers value:" + value);
                headers.put(key, value);
            }
            httpRule.setHeaders(headers);
        }

        return httpRule;
    }

    /**
     * Returns the stored map itself, so changes made by a caller change this rule.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getModifiedUrl() {
        return modifiedUrl;
    }

    public Map<String, String> getQuerys() {
        return querys;
    }

    public String getRegex() {
        return regex;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setModifiedUrl(String modifiedUrl) {
        this.modifiedUrl = modifiedUrl;
    }

    public void setQuerys(Map<String, String> querys) {
        this.querys = querys;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }
}
