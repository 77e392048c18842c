/*
 * Holds the award image URLs and the success text of a relationship card, parsed from JSON by
 * fromJSONObject. Parsing is lenient: each key is read only when present and not null, and any
 * exception is logged and swallowed. The method therefore always returns an object, possibly only
 * partly filled.
 */
package com.garbelix.sdk.player.relationship.bean;

import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents the award information bound to a relationship card.
 */
public class GPCPlayerRelationshipAwards {
    public static final String TAG = "GPCPlayerRelationshipAwards";
    public String localizedEstablishedAwardDescription;
    /**
     * Starts as an empty list so that fromJSONObject can append without a null check;
     * setAwardImageURLs may replace it, even with null.
     */
    public List<String> awardImageURLs = new ArrayList<>();

    /**
     * Get the image URLs of the current awards.
     */
    public List<String> getAwardImageURLs() {
        return awardImageURLs;
    }

    /**
     * Localized string describing the gifts awarded, if the relationship is created successfully
     */
    public String getLocalizedEstablishedAwardDescription() {
        return localizedEstablishedAwardDescription;
    }

    public void setAwardImageURLs(List<String> awardImageURLs) {
        this.awardImageURLs = awardImageURLs;
    }

    public void setLocalizedEstablishedAwardDescription(String localizedEstablishedAwardDescription) {
        this.localizedEstablishedAwardDescription = localizedEstablishedAwardDescription;
    }

    public static GPCPlayerRelationshipAwards fromJSONObject(JSONObject jsonObject) {
        GPCPlayerRelationshipAwards info = new GPCPlayerRelationshipAwards();
        try {
            if (!jsonObject.isNull("list")) {
                JSONArray pics = jsonObject.getJSONArray("list");
                if (pics != null) {
                    int len = pics.length();
                    // Each list entry must be an object with an img string. If one entry fails,
                    // the URLs added before it are kept, and the later entries and the description
                    // read below are skipped.
                    for (int i = 0; i < len; i++) {
                        JSONObject pic = pics.getJSONObject(i);
                        info.awardImageURLs.add(pic.getString("img"));
                    }
                }
            }
            if (!jsonObject.isNull("text_after_successful_addition")) {
                info.setLocalizedEstablishedAwardDescription(jsonObject.getString("text_after_successful_addition"));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "fromJSONObject", e);
        }
        return info;
    }
}
