/*
 * Stores purchase records per order and reads them back. savePurchaseInfo turns userId, game_id
 * and payload into JSON, encrypts it with aesKey through AESUtils, and writes it to
 * opsMessageStorage under "payload_" plus the order id. getPurchaseInfo reads that key, decrypts
 * it and rebuilds a PaymentInfo. The constructor sets aesKey, and both paths depend on it. The
 * same ops store also keeps a retry interval and any boolean flags callers choose.
 */
package com.garbelix.ops;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.AESUtils;
import com.garbelix.operations.migrate.utils.common.Constant;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.util.LocalStorage;

import org.json.JSONObject;

public class PaymentStorage {

    public static final String TAG = "PaymentStorage";


    // 保存 订单号 <-> Purchase 的映射
    public LocalStorage opsMessageStorage;
    public LocalStorage paymentMessageStorage;
    public String aesKey;

    public static final String secretKey = "REPLACE_WITH_SECRET_KEY";

    public PaymentStorage(Context context) {
        opsMessageStorage = new LocalStorage(context, "ops_payment_message");
        paymentMessageStorage = new LocalStorage(context, "payment_message");

        // The local variable hides the field, so the field first takes the full derived value and
        // is only shortened below; a key of any length other than 64 is used whole.
        String aesKey = new KeyDeriver().deriveKey(secretKey);
        this.aesKey = aesKey;
        // a 64-char derived key is cut down to the 16 bytes used for AES
        if (null != aesKey) {
            if (aesKey.length() == 64) {
                this.aesKey = this.aesKey.substring(0, 16);
            }
        }
    }

    public void savePurchaseInfo(PaymentInfo purchaseInfo) {
        LogUtils.d(TAG, "cachePurchaseInfo:" + purchaseInfo);

        JSONObject jObjectData = new JSONObject();
        putJsonField(jObjectData, "userId", purchaseInfo.userId);
        putJsonField(jObjectData, "game_id", purchaseInfo.gameId);
        putJsonField(jObjectData, "payload", purchaseInfo.payload);
        String jsonData = jObjectData.toString();

        // encrypt
        String dataStr = encryptPurchaseInfo(jsonData);
        // If encryption returns an empty string (always the case when aesKey is null), nothing is
        // written, and any earlier record for the same order stays as it was.
        if (!TextUtils.isEmpty(dataStr)) {
            opsMessageStorage.writeString("payload" + "_" + purchaseInfo.orderId, dataStr);// 以orderID为key存储到文件中
        }
    }

    public PaymentInfo getPurchaseInfo(String orderId) {
        // paymentMessageStorage is checked first, and opsMessageStorage only when it has nothing
        // for this key; savePurchaseInfo writes only to the ops store.
        String cachePurchaseInfo = paymentMessageStorage.readString("payload" + "_" + orderId);
        if (TextUtils.isEmpty(cachePurchaseInfo)) {
            cachePurchaseInfo = opsMessageStorage.readString("payload" + "_" + orderId);
        }
        LogUtils.d(TAG, "encrypt cachePurchaseInfo:" + cachePurchaseInfo);
        // decrypt
        String payload = decryptPurchaseInfo(cachePurchaseInfo);
        LogUtils.d(TAG, "decrypt cachePurchaseInfo:" + payload);

        PaymentInfo result = null;
        try {
            if (!TextUtils.isEmpty(payload)) {
                JSONObject jObject = new JSONObject(payload);
                String userId = getJsonString(jObject, "userId", "");
                // Records stored under the older field name keep their user id by falling back to
                // the key from Constant.DEPRECATED_FIELD.getP6().
                if (TextUtils.isEmpty(userId)) { // 兼容老版本
                    userId = getJsonString(jObject, Constant.DEPRECATED_FIELD.getP6(), "");
                }
                String gameId = getJsonString(jObject, "game_id", "");
                String cachePayload = getJsonString(jObject, "payload", "");
                result = new PaymentInfo(orderId, userId, gameId, cachePayload);
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
            result = null;
        }


        LogUtils.d(TAG, "geUserIDOfPurchaseInfo:" + result);
        return result;
    }

    public int getRetryInterval() {
        return opsMessageStorage.readInt("retry_interval");
    }

    public boolean getBoolean(String str) {
        return opsMessageStorage.readBoolean(str);
    }

    public void setBoolean(String str, boolean value) {
        opsMessageStorage.writeBoolean(str, value);
    }

    public synchronized void setRetryInterval(int retry_interval) {
        opsMessageStorage.writeInt("retry_interval", retry_interval);
    }

    /**
     * Failures are logged and dropped. With org.json, a null value removes the key, so a null
     * userId is saved with no "userId" field and reads back as "".
     */
    public final void putJsonField(JSONObject jObject, String key, String value) {
        try {
            jObject.put(key, value);
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }
    }

    /**
     * Returns defaultValue when the name is missing, and logs an error each time that happens.
     */
    public final String getJsonString(JSONObject jObject, String name, String defaultValue) {
        String result = defaultValue;
        try {
            result = jObject.getString(name);
        } catch (Exception ex) {
            LogUtils.e(TAG, "", ex);
        }
        return result;
    }

    public final String encryptPurchaseInfo(String orderInfo) {
        String dataStr = "";

        if (null != aesKey) {
            // The same key bytes go into both byte-array arguments, and decryptPurchaseInfo must
            // pass them the same way to read the data back.
            dataStr = AESUtils.encryptAndBase64Encode(orderInfo, aesKey.getBytes(), aesKey.getBytes());
        }

        LogUtils.d(TAG, "encodePurchaseInfo:" + dataStr);

        return dataStr;
    }

    public final String decryptPurchaseInfo(String encryptData) {
        String dataStr = "";
        if (null != aesKey) {
            dataStr = AESUtils.decryptBase64EncodeData(encryptData, aesKey.getBytes(), aesKey.getBytes());
        }

        LogUtils.d(TAG, "decodePurchaseInfo:" + dataStr);

        return dataStr;
    }

    /**
     * One order's record. serverId and chaId are not passed in; they are taken from the payload,
     * which is expected to hold JSON.
     */
    public static class PaymentInfo {

        public String orderId;
        public String userId;
        public String gameId;
        public String payload;

        public int serverId;
        public String chaId;

        public PaymentInfo(String orderId, String userId, String gameId, String payload) {
            this.orderId = orderId;
            this.userId = userId;
            this.gameId = gameId;
            this.payload = payload;

            // If the payload is not JSON, serverId stays 0 and chaId stays null. If it holds
            // server_id but not cha_id, serverId is set and chaId stays null, because the first
            // exception stops the block.
            try {
                JSONObject jObj = new JSONObject(this.payload);
                this.serverId = jObj.getInt("server_id");
                this.chaId = jObj.getString("cha_id");
            } catch (Exception ex) {
                LogUtils.e(TAG, "", ex);
            }

            LogUtils.i(TAG, "orderId:" + this.orderId + ", userId:" + this.userId + ", gameId:" + this.gameId + ", serverId:" + this.serverId + ", chaId:" + this.chaId);
        }
    }
}
