/*
 * Carries the character id, server id and extra key-value pairs a game attaches to a payment;
 * GPCGatewayPayload copies these into the gateway payload JSON.
 */
package com.garbelix.tsh.pay.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GPCPaymentPayload implements Serializable {
    private Map<String, String> customVaules = new HashMap<>();
    private String characterId;
    private int serverId;

    public GPCPaymentPayload(String characterId, int serverId) {
        this.characterId = characterId;
        this.serverId = serverId;
    }

    /**
     * 获取角色 id
     *
     * @return 角色 id
     */
    public String getCharId() {
        return characterId;
    }

    /**
     * 获取服务器 id
     *
     * @return 服务器 id
     */
    public int getServerId() {
        return serverId;
    }

    /**
     * Returns the live map, so changes made through it bypass the filtering in setValue.
     */
    public Map<String, String> getVaules() {
        return customVaules;
    }

    /**
     * 过滤掉不允许自定义字段覆盖的key，例如：cha_id，server_id
     *
     * @param key
     * @param value
     */
    public void setValue(String key, String value) {
        // Empty keys and empty values are ignored, cha_id and server_id are refused, and the first
        // value for a key wins: setValue("a","x") followed by setValue("a","y") keeps "x".
        if (!TextUtils.isEmpty(key)) {
            if (TextUtils.isEmpty(value))
                return;
            if (!TextUtils.equals("cha_id", key) && !TextUtils.equals("server_id", key)) {
                if (!customVaules.containsKey(key)) {
                    customVaules.put(key, value);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "GPCPaymentPayload{" +
                "characterId='" + characterId + '\'' +
                ", serverId=" + serverId +
                ", customVaules=" + customVaules +
                '}';
    }
}
