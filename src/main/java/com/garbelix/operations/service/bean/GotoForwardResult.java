/*
 * Parsed answer of the forward lookup, built only through create and never changed afterwards,
 * since there are no setters.
 */
package com.garbelix.operations.service.bean;

import org.json.JSONObject;

/**
 * Where customer service sends the player: type "LiveChat" or "TSH", and the open mode.
 */
public class GotoForwardResult {

    private String type;
    private int mode;

    /**
     * Null when the text is no JSON object.
     */
    public static GotoForwardResult create(String json) {
        try {
            JSONObject object = new JSONObject(json);
            GotoForwardResult result = new GotoForwardResult();
            // A missing type gives an empty string, and a missing or non-numeric mode gives 0,
            // since the opt getters fall back to defaults instead of throwing.
            result.type = object.optString("type");
            result.mode = object.optInt("mode");
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public String getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }
}
