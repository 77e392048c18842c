/*
 * Parses an SDK manifest JSON string into a JSDKMeta holding a name, the raw text, a format
 * version v and the SDK version. create reads the format version from the optional "_" object and
 * defaults it to "1". Only format "1" is parsed further, through parseV1, and any parse error
 * makes create return null.
 */
package com.garbelix.sdk.jarvis.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSDKMeta {
    private static final String TAG = "SDKMeta";
    protected static final String V_1 = "1";

    private String name, v, version, raw;

    public JSDKMeta() {
    }

    public JSDKMeta(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public static JSDKMeta create(String name, String raw) {
        try {
            JSONObject origin = new JSONObject(raw);
            JSDKMeta meta = new JSDKMeta();
            meta.setName(name);
            meta.setRaw(raw);
            if (!origin.isNull("_")) {
                JSONObject manifest = origin.getJSONObject("_");
                if (!manifest.isNull("version")) {
                    meta.setV(manifest.getString("version"));
                } else {
                    //默认都是1版本
                    meta.setV(V_1);
                }
            } else {
                //默认都是1版本
                meta.setV(V_1);
            }

            // Example: {"_":{"version":"2"}} gives v "2", logs an error and returns a meta whose
            // version stays null; {"version":"1.4"} gives v "1" and version "1.4".
            if (V_1.equals(meta.getV())) {
                parseV1(origin, meta);
            } else {
                JLogUtils.e(TAG, "unsupport version:" + meta.getV());
            }

            return meta;
        } catch (Exception e) {
            JLogUtils.e(TAG, "name:" + name + ", raw:" + raw + "\n", e);
            return null;
        }
    }

    /**
     * A missing or JSON-null top-level "version" becomes an empty string instead of null.
     */
    private static void parseV1(JSONObject origin, JSDKMeta meta) throws JSONException {
        if (!origin.isNull("version")) {
            meta.setVersion(origin.getString("version"));
        } else {
            JLogUtils.e(TAG, "not found version.");
            meta.setVersion("");
        }
    }
}
