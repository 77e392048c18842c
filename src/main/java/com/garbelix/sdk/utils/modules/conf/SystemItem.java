/*
 * Parses a JSON object whose required "apis" object goes to Apis.createApis. createFromJson
 * returns null when the key is missing or JSON null, when createApis returns null, or when
 * anything throws; otherwise the item's apis is non-null.
 */
package com.garbelix.sdk.utils.modules.conf;

import com.garbelix.util.LogUtils;

import org.json.JSONObject;

public class SystemItem {

    private static final String TAG = "SystemItem";

    public static SystemItem createFromJson(JSONObject rootJson) {
        SystemItem item = new SystemItem();
        try {

            if (!rootJson.isNull("apis")) {
                item.apis = Apis.createApis(rootJson.getJSONObject("apis"));
            } else {
                LogUtils.e(TAG, "apis is null");
                return null;
            }

            if (item.apis == null) {
                return null;
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "SystemItem createFromJson", e);
            return null;
        }

        return item;
    }

    private Apis apis;

    public Apis getApis() {
        return apis;
    }

    public void setApis(Apis apis) {
        this.apis = apis;
    }

}
