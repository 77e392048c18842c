/*
 * Collects the order context a payment gateway receives and serialises it to a JSON string. That
 * context is user, server, character, item, order type, rmId and free-form custom entries.
 * generateInAppItemPayload fills an instance from an explicit payment payload, or from the
 * configured game delegate when none is given, and then sets the order type.
 * generateSubItemPayload nests that string inside a wrapper carrying the user and game ids.
 * toJSONObject is the one place that maps fields to wire keys.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCGameDelegate;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.GPCCharacter;
import com.garbelix.sdk.bean.GPCServerInfo;
import com.garbelix.util.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCGatewayPayload {
    public static final String TAG = "GPCGatewayPayload";
    public String userId;
    public int serverId;
    public String characterId;
    public String itemId;
    public String orderType;
    public Map<String, String> customInfo;
    public String rmId;

    /**
     * Wire values for the pm_type key; every order type other than FRAUD_REPAY is sent as "1".
     */
    public static final String NORMAL_ORDER_TYPE = "1";
    public static final String FRAUD_REPAY_ORDER_TYPE = "5";

    public static String generateInAppItemPayload(String userId, GPCSDKConstant.OrderType type, String rmId, GPCPaymentPayload payload) {
        GPCGatewayPayload gatewayPayload = new GPCGatewayPayload();
        // An explicit payload takes precedence: its server id and custom values are always copied,
        // while a null character id is skipped so the field stays unset.
        if (payload != null) {
            if (payload.getCharId() != null) {
                gatewayPayload.setCharacterId(payload.getCharId());
            }
            gatewayPayload.setServerId(payload.getServerId());
            gatewayPayload.setCustomInfo(payload.getVaules());
        } else {
            // Without a payload, character and server come from the game delegate if one is
            // configured; if neither is available, serverId stays 0 and characterId stays null.
            GPCGameDelegate gameDelegate = GPCConfigurationManager.sharedInstance().configuration().getGameDelegate();
            if (gameDelegate != null) {
                GPCCharacter character = gameDelegate.getCharacter();
                if (character != null && character.getCharId() != null) {
                    gatewayPayload.setCharacterId(character.getCharId());
                }
                GPCServerInfo server = gameDelegate.getServerInfo();
                if (server != null) {
                    gatewayPayload.setServerId(server.getServerId());
                }
            }
        }
        gatewayPayload.setUserId(userId);
        // Only a fraud-repay order carries rmId. Example: FRAUD_REPAY with rmId "r1" yields
        // pm_type "5" and rmid "r1". Any other type yields pm_type "1" with rmId left null, and a
        // null value is not written as a key.
        if (type == GPCSDKConstant.OrderType.FRAUD_REPAY) {
            gatewayPayload.setOrderType(FRAUD_REPAY_ORDER_TYPE);
            gatewayPayload.setRmId(rmId);
        } else {
            gatewayPayload.setOrderType(NORMAL_ORDER_TYPE);
        }
        return gatewayPayload.toJson();
    }

    public static String generateSubItemPayload(String userId, String gameId, GPCPaymentPayload payload) {
        JSONObject r = new JSONObject();
        try {
            r.put("u_id", userId);
            r.put("game_id", gameId);
            // A null order type falls to the normal branch, so the nested payload has pm_type "1"
            // and the empty rmId is ignored. The inner payload is embedded as a JSON string, not
            // as a nested object.
            r.put("payload", generateInAppItemPayload(userId, null, "", payload));
        } catch (Exception e) {
            LogUtils.e("", "", e);
        }
        return r.toString();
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

    public JSONObject toJSONObject() {
        JSONObject r = new JSONObject();
        try {
            r.put("u_id", this.userId);
            r.put("server_id", this.serverId);
            r.put("cha_id", this.characterId);
            r.put("game_item_id", this.itemId);
            r.put("pm_type", this.orderType);
            r.put("rmid", this.rmId);

            // Custom entries are written after the fixed keys, so a custom key equal to one of
            // them, such as u_id, replaces the fixed value.
            if (customInfo != null && customInfo.size() > 0) {
                for (String k : customInfo.keySet()) {
                    r.put(k, customInfo.get(k));
                }
            }
        } catch (JSONException e) {
            // On failure every field is logged for diagnosis, and the partly filled object is
            // still returned.
            LogUtils.e(TAG, "", e);
            LogUtils.e(TAG, "failed to toJson:");
            LogUtils.e(TAG, "userId: " + this.userId);
            LogUtils.e(TAG, "serverId: " + this.serverId);
            LogUtils.e(TAG, "characterId: " + this.characterId);
            LogUtils.e(TAG, "itemId: " + this.itemId);
            LogUtils.e(TAG, "orderType: " + this.orderType);
            LogUtils.e(TAG, "rmid: " + this.rmId);
            if (customInfo != null && customInfo.size() > 0) {
                for (String k : customInfo.keySet()) {
                    LogUtils.e(TAG, k + ": " + customInfo.get(k));
                }
            }
        }
        return r;
    }

    public String toJson() {
        return toJSONObject().toString();

    }


}
