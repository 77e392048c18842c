package com.garbelix.sdk.payment.flow.client.google.billing;

import android.text.TextUtils;

import com.garbelix.util.Base64;
import com.garbelix.util.LogUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingObfuscatedHelper {

    public static final String TAG = "BillingObfuscatedHelper";

    public static final String EMPTY = "";

    /**
     * The short limit caps plain input before encrypt, because encoding lengthens it; the long
     * limit caps the encoded id. With padded Base64 and one UTF-8 byte per char, 44 input chars
     * give 44 bytes and 60 output chars, under 64.
     */
    public static final int MAX_SHORT_ID_LENGTH = 45;
    public static final int MAX_ID_LENGTH = 64;

    public static class ObfuscatedIds {

        public String accountId;

        public String profileId;

        /**
         * Only logs: neither id is rejected or changed, so out-of-range values still reach the
         * caller.
         */
        public void validate() {
            if (TextUtils.isEmpty(accountId)) {
                LogUtils.e(TAG, "accountId is null or empty.");
            } else if (accountId.length() > MAX_ID_LENGTH) {
                LogUtils.e(TAG, "accountId.length() > 64, " + accountId);
            }else{
                LogUtils.i(TAG, "accountId:" + accountId);
            }
            if (TextUtils.isEmpty(profileId)) {
                LogUtils.e(TAG, "profileId is null or empty.");
            } else if (profileId.length() > MAX_ID_LENGTH) {
                LogUtils.e(TAG, "profileId.length() > 64, " + profileId);
            }else{
                LogUtils.i(TAG, "profileId:" + profileId);
            }
        }
    }

    public static ObfuscatedIds buildObfuscatedIds(String payload, String billingId) {
        try {
            JSONObject payloadJson = new JSONObject(payload);
            ObfuscatedIds obfuscatedIds = new ObfuscatedIds();
            obfuscatedIds.accountId = encryptAccountId(payloadJson);
            // The inner try keeps a profile-id failure from discarding the account id already
            // computed.
            try {
                obfuscatedIds.profileId = buildProfileId(payloadJson, billingId);
            }catch (Exception e){
                LogUtils.e(TAG, "", e);
            }
            obfuscatedIds.validate();
            // A profile id is never returned without an account id; with the account id empty, it
            // is reset to EMPTY.
            if (!TextUtils.isEmpty(obfuscatedIds.profileId) && TextUtils.isEmpty(obfuscatedIds.accountId)) {
                LogUtils.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                LogUtils.e(TAG, "profileId is not empty, but accountId is null.");
                LogUtils.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                obfuscatedIds.profileId = EMPTY;
            }
            return obfuscatedIds;
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
    }

    public static String encryptAccountId(JSONObject payloadJson){
        try {
            // isNull is true both for an absent key and for a JSON null value, so either case logs
            // and returns EMPTY.
            if (!payloadJson.isNull("")) {
                String u_id = payloadJson.getString("");
                // The comparison is strict: a 44-char id is encrypted, a 45-char id is rejected.
                if(u_id.length() < MAX_SHORT_ID_LENGTH){
                    return encrypt(u_id);
                }
                LogUtils.e(TAG, "u_id over the limit:" + u_id);
            }
            else {
                LogUtils.e(TAG, "u_id is null.");
            }
        }catch (Exception e){
            LogUtils.e(TAG, "", e);
        }
        return EMPTY;
    }

    public static String buildProfileId(JSONObject payloadJson, String billingId) {
        try {
            // If a nested "payload" string exists, it is parsed and replaces the outer object, so
            // all later fields are read from the inner JSON only.
            if(!payloadJson.isNull("payload")){
                LogUtils.i(TAG, "payload is exist.");
                payloadJson = new JSONObject(payloadJson.getString("payload"));
            }
            String serverId = EMPTY;
            if (!payloadJson.isNull("server_id")) {
                serverId = payloadJson.getString("server_id");
            }
            else {
                LogUtils.e(TAG, "server_id is null.");
            }
            String chaId = EMPTY;
            if (!payloadJson.isNull("")) {
                chaId = payloadJson.getString("");
            }else {
                LogUtils.e(TAG, "");
            }
            // Either id alone is enough to continue; only both missing ends here.
            if(TextUtils.isEmpty(serverId) && TextUtils.isEmpty(chaId)){
                LogUtils.e(TAG, "server_id and cha_id is null!");
                return EMPTY;
            }
            // A null billingId is normalized to EMPTY before it is formatted.
            if(TextUtils.isEmpty(billingId)){
                billingId = EMPTY;
            }
            String profileId;
            String temp = String.format(Locale.US, "", serverId, chaId, billingId);
            // An oversize combined string falls back to a value built from serverId alone.
            if(temp.length() < MAX_SHORT_ID_LENGTH){
                profileId = encrypt(temp);
            }else{
                LogUtils.e(TAG, "chaId over the limit:" + chaId);
                profileId = encrypt(String.format(Locale.US,"", serverId));
            }
            // A null from encrypt skips this check and is returned as the profile id.
            if(profileId != null && profileId.length() > MAX_ID_LENGTH ){
                LogUtils.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                LogUtils.e(TAG, "serverId over the limit:" + serverId);
                LogUtils.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                return EMPTY;
            }
            return profileId;
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return EMPTY;
        }
    }

    // XORs each char with the key, then Base64-encodes the UTF-8 bytes.
    public static String encrypt(String original){
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Null or empty input returns EMPTY before the loop runs.
            if(TextUtils.isEmpty(original)){
                LogUtils.e(TAG, "encrypt orginal is empty.");
                return EMPTY;
            }
            for (int i = 0; i < original.length(); ++i) {
                stringBuilder.append((char) (original.charAt(i) ^ "".charAt(i % 20)));
            }
            // XORed chars above 0x7F encode to several UTF-8 bytes, so output can exceed four
            // thirds of the input length.
            byte[] encrypt = stringBuilder.toString().getBytes("UTF-8");
            return Base64.encode(encrypt);
        }catch (Exception e){
            LogUtils.e(TAG, "encrypt error, data:" + original, e);
        }
        return null;
    }
}
