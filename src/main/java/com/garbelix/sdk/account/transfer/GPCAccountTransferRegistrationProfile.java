/*
 * Carries the account data that registerForTransfer uploads and registrationOf rebuilds: IGG id,
 * name, version and a map of extra values. toJson writes them as one JSON object with keys name,
 * iggid, version and extra, the shape registrationOf parses back out of m_transfer_data. The
 * no-argument constructor leaves every field unset and version at 0, and the setters fill them.
 */
package com.garbelix.sdk.account.transfer;

import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCAccountTransferRegistrationProfile {

    private static final String TAG = "RegistrationProfile";

    private String iggId;
    private String name;
    private int version;
    private HashMap extra;

    /**
     * Every extra key must be a String, because each one is cast. A null extra map produces an
     * empty extra object, version is always written (0 when unset), and a JSONException returns
     * null instead of a string.
     */
    public String toJson() {
        try {
            JSONObject extraJson = new JSONObject();
            if (extra != null) {
                Iterator iterator = extra.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object value = extra.get(key);
                    extraJson.put(key, value);
                }
            }

            JSONObject profileJson = new JSONObject();
            profileJson.put("name", name);
            profileJson.put("iggid", iggId);
            profileJson.put("version", version);
            profileJson.put("extra", extraJson);

            String json = profileJson.toString();
            LogUtils.d(TAG, json);
            return json;
        } catch (JSONException e) {
            LogUtils.e("", "", e);
            return null;
        }
    }

    public String getIGGId() {
        return iggId;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public HashMap getExtra() {
        return extra;
    }

    public GPCAccountTransferRegistrationProfile() {

    }

    public void setIGGId(String iggId) {
        this.iggId = iggId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setExtra(HashMap extra) {
        this.extra = extra;
    }
}
