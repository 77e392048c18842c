/*
 * Adds a token type to the third-party authorization profile and serializes the inherited token
 * with that type's name as a small JSON object.
 */
package com.garbelix.sdk.account.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCThirdPartyAuthorizationProfileV2 extends GPCThirdPartyAuthorizationProfile {

    private static final String TAG = "ThirdPartyAuthorizationProfile";

    protected GPCAccountTokenType tokenType;

    public GPCAccountTokenType getTokenType() {
        return tokenType;
    }

    public void setTokenType(GPCAccountTokenType tokenType) {
        this.tokenType = tokenType;
    }

    @Override
    public String toJson() {
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("token", super.getToken());
            // tokenType must be set before calling toJson; if it is null, getName throws a
            // NullPointerException, which the JSONException handler does not catch.
            jsObject.put("token_type", tokenType.getName());
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            // On a JSON error the caller gets an empty string instead of partial JSON.
            return "";
        }
        return jsObject.toString();
    }

}
