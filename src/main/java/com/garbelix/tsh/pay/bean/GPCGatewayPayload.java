/*
 * Builds the JSON string sent as a payment payload to the gateway. The static builders fill a
 * fresh instance from the caller's user id, order type and optional GPCPaymentPayload. toJson then
 * writes the fields as one flat JSON object, with the custom map's entries merged in after the
 * fixed keys. generateSubItemPayload puts that string, unparsed, inside an outer object together
 * with the user and game ids.
 */
package com.garbelix.tsh.pay.bean;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.sdk.GPCSDKConstant.OrderType;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCGatewayPayload {

    /**
     * Values written under pm_type: 1 for an ordinary purchase, and 5 for a fraud repayment, which
     * also carries rmid.
     */
    public static final String NORMAL_ORDER_TYPE = "1";
    public static final String FRAUD_REPAY_ORDER_TYPE = "5";
    private static final String TAG = "GPCGatewayPayload";
    private String userId;
    private int serverId;
    private String characterId;
    private String itemId;
    private String orderType;
    private String rmId;
    private Map<String, String> customInfo;

    public static String generateInAppItemPayload(String userId, OrderType orderType,String rmId, GPCPaymentPayload customPayload){
        GPCGatewayPayload payload = new GPCGatewayPayload();
        // With no custom payload, server_id stays 0 and cha_id is left out, because org.json drops
        // a key whose value is null.
        if(customPayload != null ){
            if(customPayload.getCharId() != null){
                payload.setCharacterId(customPayload.getCharId());
            }
            payload.setServerId(customPayload.getServerId());
            payload.setCustomInfo(customPayload.getVaules());
        }
        payload.setUserId(userId);
        // Any order type other than FRAUD_REPAY, including null, counts as normal and rmId is
        // ignored. For example, generateSubItemPayload passes null and "", which gives pm_type 1
        // and no rmid key.
        if(orderType == OrderType.FRAUD_REPAY){
            payload.setOrderType(FRAUD_REPAY_ORDER_TYPE);
            payload.setRmId(rmId);
        } else {
            payload.setOrderType(NORMAL_ORDER_TYPE);
        }

        return payload.toJson();
    }

    /**
     * If building fails, only the error is logged, and the string holds whichever keys were added
     * before the failure.
     */
    public static String generateSubItemPayload(String userId, String gameId, GPCPaymentPayload ppayload){
        JSONObject sub = new JSONObject();
        try {
            sub.put("u_id", userId);
            sub.put("game_id", gameId);
            // The inner payload is stored as a string, so a reader must parse this field a second
            // time.
            sub.put("payload", GPCGatewayPayload.generateInAppItemPayload(userId, null,"", ppayload));
        }catch (Exception e){
            LogUtils.e("","",e);
        }
        return sub.toString();
    }

    public GPCGatewayPayload() {
    }

    public String getCharacterId() {
        return characterId;
    }

    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    public String getItemId() {
        return itemId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getRmId() {
        return rmId;
    }

    public int getServerId() {
        return serverId;
    }

    public String getUserId() {
        return userId;
    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public void setCustomInfo(Map<String, String> customInfo) {
        this.customInfo = customInfo;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setRmId(String rmId) {
        this.rmId = rmId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Fixed fields go in first and custom entries afterwards, so a custom key with the same name,
     * such as u_id or pm_type, replaces the fixed value. GPCPaymentPayload.setValue refuses only
     * cha_id and server_id. Null fields, including itemId when it was never set, are absent from
     * the object.
     */
    public JSONObject toJSONObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("u_id", userId);
            jsonObject.put("server_id", serverId);
            jsonObject.put("cha_id", characterId);
            jsonObject.put("game_item_id", itemId);
            jsonObject.put("pm_type", orderType);
            jsonObject.put("rmid", rmId);
            if(customInfo != null && customInfo.size() > 0){
                for (String key : customInfo.keySet()){
                    jsonObject.put(key, customInfo.get(key));
                }
            }

        }catch (JSONException e){
            LogUtils.e(TAG,"",e);
            LogUtils.e(TAG, "failed to toJson:");
            LogUtils.e(TAG, "userId: " + userId);
            LogUtils.e(TAG, "serverId: " + serverId);
            LogUtils.e(TAG, "characterId: " + characterId);
            LogUtils.e(TAG, "itemId: " + itemId);
            LogUtils.e(TAG, "orderType: " + orderType);
            LogUtils.e(TAG, "rmid: " + rmId);
            if(customInfo != null && customInfo.size() > 0){
                for (String key : customInfo.keySet()){
                    LogUtils.e(TAG, key + ": " + customInfo.get(key));
                }
            }
        }
        return jsonObject;
    }

    public String toJson(){
        return toJSONObject().toString();
    }
}
