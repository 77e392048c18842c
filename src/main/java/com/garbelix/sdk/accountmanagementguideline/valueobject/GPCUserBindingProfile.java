/*
 * Wraps the data object of a bind answer and is made only through create.
 */
package com.garbelix.sdk.accountmanagementguideline.valueobject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A binding of the player's account to a third-party account, as the bind answer's "data" gives it.
 */
public class GPCUserBindingProfile {

    /**
     * This is the very object from the answer, not a copy, so later changes to it show through
     * here.
     */
    private final JSONObject data;

    private GPCUserBindingProfile(JSONObject data) {
        this.data = data;
    }

    /**
     * Throws JSONException when the answer has no "data" object.
     */
    public static GPCUserBindingProfile create(JSONObject bindResponse) throws JSONException {
        return new GPCUserBindingProfile(bindResponse.getJSONObject("data"));
    }
}
