/*
 * Holds the game id, token and secret key used to sign API gateway requests, and converts them to
 * and from a JSON string with the keys "gameId", "token" and "secretKey" so the values can be
 * stored and read back.
 */
package com.garbelix.sdk.service.request.api;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class APIGatewayConfig {
    private static final String TAG = "APIGatewayConfig";

    private String gameId;
    private String secretKey;
    private String token;

    /**
     * Returns null after logging when data is not a JSON object or lacks any of the three keys,
     * because getString throws JSONException for a missing key.
     */
    public static APIGatewayConfig createFromData(String data) {
        try {
            APIGatewayConfig config = new APIGatewayConfig();
            JSONObject jsonConfig = new JSONObject(data);

            config.gameId = jsonConfig.getString("gameId");
            config.token = jsonConfig.getString("token");
            config.secretKey = jsonConfig.getString("secretKey");

            return config;
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);

            return null;
        }
    }

    public String getGameId() {
        return gameId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getToken() {
        return token;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The keys match those read by createFromData, so the output can be parsed back; a
     * JSONException is only logged and the JSON built so far is returned.
     */
    public String toPersistenceData() {
        JSONObject jsonConfig = new JSONObject();

        try {
            jsonConfig.put("gameId", this.gameId);
            jsonConfig.put("token", this.token);
            jsonConfig.put("secretKey", this.secretKey);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }

        return jsonConfig.toString();
    }
}
