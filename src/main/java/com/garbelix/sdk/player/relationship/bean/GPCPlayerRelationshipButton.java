package com.garbelix.sdk.player.relationship.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONObject;

/**
 * Represents the button information bound to a relationship card.
 */
public class GPCPlayerRelationshipButton {
    public static final String TAG = "GPCPlayerRelationshipButton";
    public String localizedLabel;
    public String clickId;

    /**
     * Get the Id of the button
     * <p>
     * When the button is pressed, the ID can be used to record the click event
     */
    public String getClickId() {
        return clickId;
    }

    /**
     * Get the name of the current button in the current user's locale.
     */
    public String getLocalizedLabel() {
        return localizedLabel;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public void setLocalizedLabel(String localizedLabel) {
        this.localizedLabel = localizedLabel;
    }

    /**
     * Missing or null "name"/"id" leave the fields null. Errors are only logged, so the result is
     * never null.
     */
    public static GPCPlayerRelationshipButton fromJSONObject(JSONObject jsonObject) {
        GPCPlayerRelationshipButton info = new GPCPlayerRelationshipButton();
        try {
            if (!jsonObject.isNull("name")) {
                info.setLocalizedLabel(jsonObject.getString("name"));
            }
            if (!jsonObject.isNull("id")) {
                info.setClickId(jsonObject.getString("id"));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "fromJSONObject", e);
        }
        return info;
    }
}
