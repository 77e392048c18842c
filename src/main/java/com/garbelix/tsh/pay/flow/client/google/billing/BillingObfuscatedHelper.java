/*
 * Turns a JSON string into the two encoded identifiers used for billing. parseAccountInfo gets the
 * account id from encryptUserId and the profile id from buildProfileId, and both pass their text
 * through encrypt. encrypt XORs each char with the salt char at index i mod 20, then
 * Base64-encodes the UTF-8 bytes. Each step logs and returns an empty string rather than throwing,
 * so callers test results with TextUtils.isEmpty. A cap of 45 chars on input and 64 on output
 * keeps the encoded ids within the billing limit.
 */
package com.garbelix.tsh.pay.flow.client.google.billing;

import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.Base64;
import com.garbelix.operations.utils.LogUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加密u_id并获取account/profile id
 */
public final class BillingObfuscatedHelper {
    public static final String TAG = "BillingObfuscatedHelper";
    public static final String EMPTY_STRING = "";

    // 45*4/3=60 google提供大小限制
    public static final int MAX_ID_LENGTH = 64;
    // u_id的大小限制
    public static final int MAX_SHORT_ID_LENGTH = 45;

    /**
     * Plain holder for the two encoded ids; validate only logs each one and never changes or
     * rejects a value.
     */
    public static class BillingAccountInfo {
        public String accountId;
        public String profileId;

        public void validate() {
            if (TextUtils.isEmpty(accountId)) {
                LogUtils.e(TAG, "accountId is null or empty.");
            } else if (accountId.length() > MAX_ID_LENGTH) {
                LogUtils.e(TAG, "accountId.length() > 64, " + accountId);
            } else {
                LogUtils.i(TAG, "accountId:" + accountId);
            }

            if (TextUtils.isEmpty(profileId)) {
                LogUtils.e(TAG, "profileId is null or empty.");
            } else if (profileId.length() > MAX_ID_LENGTH) {
                LogUtils.e(TAG, "profileId.length() > 64, " + profileId);
            } else {
                LogUtils.i(TAG, "profileId:" + profileId);
            }
        }
    }

    /**
     * Returns null only when the input is not valid JSON; otherwise it returns a holder whose ids
     * may be empty. A failure in buildProfileId is caught here, so the account id is still
     * returned.
     */
    public static BillingAccountInfo parseAccountInfo(String builderObject) {
        try {
            JSONObject jsonObject = new JSONObject(builderObject);
            BillingAccountInfo accountInfo = new BillingAccountInfo();
            accountInfo.accountId = encryptUserId(jsonObject);
            try {
                accountInfo.profileId = buildProfileId(jsonObject);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
            // Runs before the pairing rule below, so the log shows the profile id even if it is
            // cleared next.
            accountInfo.validate();
            // 如果accountId无法生成，则profileId也不能使用
            if (!TextUtils.isEmpty(accountInfo.profileId) && TextUtils.isEmpty(accountInfo.accountId)) {
                LogUtils.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                LogUtils.e(TAG, "profileId is not empty, but accountId is null.");
                LogUtils.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                // A profile id is only returned together with an account id; an empty or null
                // account id also empties the profile id.
                accountInfo.profileId = "";
            }
            return accountInfo;
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Needs the id to be shorter than MAX_SHORT_ID_LENGTH; a missing, too long or unreadable value
     * gives EMPTY_STRING, never null.
     */
    public static String encryptUserId(JSONObject object) {
        try {
            if (!object.isNull("")) {
                String userId = object.getString("");
                // Example: a 44-char id whose XORed chars each take one UTF-8 byte becomes 44
                // bytes, and Base64 gives ceil(44/3)*4 = 60 chars, within MAX_ID_LENGTH.
                if (userId.length() < MAX_SHORT_ID_LENGTH) {
                    return encrypt(userId);
                } else {
                    LogUtils.e(TAG, "u_id over the limit:" + userId);
                }
            } else {
                LogUtils.e(TAG, "u_id is null.");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return EMPTY_STRING;
    }

    /**
     * Empty or null input yields EMPTY_STRING, while a failure in the loop or the encoding yields
     * null, so callers must handle both.
     */
    public static String encrypt(String original) {
        if (TextUtils.isEmpty(original)) {
            LogUtils.e(TAG, "encrypt orginal is empty.");
            return EMPTY_STRING;
        }
        try {
            String salt = "";
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < original.length(); ++i) {
                // The salt index wraps every 20 chars, so char 20 reuses salt char 0; XOR can
                // produce chars that need several UTF-8 bytes, which lengthens the Base64 output.
                builder.append((char) (original.charAt(i) ^ salt.charAt(i % 20)));
            }
            String encryptResult = builder.toString();
            String encode = Base64.encode(encryptResult.getBytes("UTF-8"));
            return encode;
        } catch (Exception e) {
            LogUtils.e(TAG, "encrypt error, data:" + original, e);
        }
        return null;
    }

    /**
     * Returns EMPTY_STRING when both ids are missing, on any exception, or when the encoded result
     * exceeds MAX_ID_LENGTH. It returns null if encrypt itself fails.
     */
    public static String buildProfileId(JSONObject object) {
        try {
            if (!object.isNull("payload")) {
                LogUtils.i(TAG, "payload is exist.");
                String payload = object.getString("payload");
                // From here on only the nested payload object is read; the outer object's server
                // and character fields are ignored.
                object = new JSONObject(payload);
            }
            String serverId = EMPTY_STRING;
            String chaId = EMPTY_STRING;

            if (!object.isNull("server_id")) {
                serverId = object.getString("server_id");
            } else {
                LogUtils.e(TAG, "server_id is null.");
            }

            if (!object.isNull("")) {
                chaId = object.getString("");
            } else {
                LogUtils.e(TAG, "");
            }

            // One id alone is enough to build a profile; only both missing aborts.
            if (TextUtils.isEmpty(serverId) && TextUtils.isEmpty(chaId)) {
                LogUtils.e(TAG, "server_id and cha_id is null!");
                return EMPTY_STRING;
            }

            String profile = String.format(Locale.US, "", serverId, chaId);
            String encryptProfile = null;
            // Length is checked on the combined text before encoding. Over the cap, the character
            // id is dropped and only the server id is formatted, but that text is not
            // length-checked before encoding, so the encoded length is checked afterwards.
            if (profile.length() < MAX_SHORT_ID_LENGTH) {
                encryptProfile = encrypt(profile);
            } else {
                LogUtils.e(TAG, "chaId over the limit:" + chaId);
                // chaId长度超限，用serverId做profileId
                profile = String.format(Locale.US, "", serverId);
                encryptProfile = encrypt(profile);
            }

            // 再次校验profileId长度是否合规！sererId过长也会触发google参数错误限制！
            if (encryptProfile != null && encryptProfile.length() > MAX_ID_LENGTH) {
                LogUtils.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                LogUtils.e(TAG, "serverId over the limit:" + serverId);
                LogUtils.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                return EMPTY_STRING;
            }
            return encryptProfile;
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return EMPTY_STRING;
    }

}
