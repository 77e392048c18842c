/*
 * Parses a pushed message leniently. Only text that is no JSON object fails, and then create
 * returns null instead of throwing.
 */
package com.garbelix.operations.helper;

import org.json.JSONObject;

/**
 * A message pushed over the link-one channel: a JSON object naming the web app it is for
 * ("m_web_app") and its unread count ("count").
 */
public class ServerMessagePayload {

    private String webAppId;
    private int count;
    private String raw;

    /**
     * Null when the text is no JSON object.
     */
    public static ServerMessagePayload create(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            ServerMessagePayload message = new ServerMessagePayload();
            // Absent keys fall back to "" and 0, so {"count":3} gives an empty web app id and a
            // count of 3.
            message.webAppId = json.optString("m_web_app");
            message.count = json.optInt("count");
            // The original text is kept whole, so fields beyond these two can still be read.
            message.raw = payload;
            return message;
        } catch (Exception e) {
            return null;
        }
    }

    public String getWebAppId() {
        return webAppId;
    }

    public int getCount() {
        return count;
    }

    public String getRaw() {
        return raw;
    }
}
