/*
 * A mutable pair of platform and token, with a JSON form for the request body.
 */
package com.garbelix.sdk.account.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The authorization a third-party platform gave the player: the platform's name and its token,
 * sent to the account service as {"token": ...}.
 */
public class GPCThirdPartyAuthorizationProfile {

    private static final String TAG = "ThirdPartyAuthorizationProfile";

    private String platform;
    private String token;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Only the token is written and the platform is left out, so token abc gives {"token":"abc"}.
     * A JSONException is logged and returns an empty string instead of being thrown.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return "";
        }
        return json.toString();
    }
}
