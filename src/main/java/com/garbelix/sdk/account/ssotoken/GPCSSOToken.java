/*
 * Models the web SSO token and moves it between three forms: the member service's token object,
 * the same object nested in a login answer, and the SDK's own persistence text. All three
 * factories end in the private constructor. optString and optLong turn missing fields into "" and
 * 0 instead of failing, so only text that is not a JSON object yields null.
 */
package com.garbelix.sdk.account.ssotoken;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SSO token web pages take in place of the access key, with the time it expires (epoch
 * seconds) and the access key it was issued for. The member service gives it as
 * {"token": .., "expires_at": ..}; a login answer may carry it under "sso_token".
 */
public class GPCSSOToken {

    private static final String TAG = "GPCSSOToken";

    private final String accessKey;
    private final String ssoToken;
    private final long expiresAt;

    private GPCSSOToken(String accessKey, String ssoToken, long expiresAt) {
        this.accessKey = accessKey;
        this.ssoToken = ssoToken;
        this.expiresAt = expiresAt;
    }

    /**
     * The token of a login or access key answer's data; an empty one when it carries none.
     */
    public static GPCSSOToken createFormJsonForAccessKeyReponse(String accessKey, JSONObject data) {
        JSONObject token = data.optJSONObject("sso_token");
        // A missing sso_token, or one that is not an object, gives an empty token that isValid
        // always rejects.
        return token == null ? new GPCSSOToken(accessKey, "", 0) : createFormTokenJson(accessKey, token);
    }

    public static GPCSSOToken createFormTokenJson(String accessKey, JSONObject token) {
        // A missing token reads as "", and a missing or non-numeric expires_at reads as 0.
        return new GPCSSOToken(accessKey, token.optString("token"), token.optLong("expires_at"));
    }

    /**
     * Reads what toPersistenceJson wrote; null when the text is no such record.
     */
    public static GPCSSOToken createFormPersistenceJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new GPCSSOToken(object.optString("access_key"), object.optString("token"), object.optLong("expires_at"));
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
    }

    public String toPersistenceJson() {
        JSONObject object = new JSONObject();
        try {
            // The keys written here are the ones createFormPersistenceJson reads back, so renaming
            // one breaks reading tokens already stored.
            object.put("access_key", accessKey);
            object.put("token", ssoToken);
            object.put("expires_at", expiresAt);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return object.toString();
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    /**
     * A token is usable until the second it expires.
     */
    public boolean isValid() {
        // Milliseconds are truncated to whole seconds before the comparison. With expiresAt 1000,
        // a clock of 999999 ms gives 999 and passes, while 1000000 ms gives 1000 and fails.
        return !TextUtils.isEmpty(ssoToken) && System.currentTimeMillis() / 1000 < expiresAt;
    }
}
