/*
 * Holds a relationship card's question text and its options, parsed from JSON. fromJSONObject
 * reads the list key into options and text_question_description into the description, each only
 * when present and not null. Errors are logged, and the partly filled object is returned.
 */
package com.garbelix.sdk.player.relationship.bean;

import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents the question information bound to a relationship card.
 */
public class GPCPlayerRelationshipQuestion {
    public static final String TAG = "GPCPlayerRelationshipQuestion";
    /**
     * The localized description of the question
     */
    public String localizedQuestionDescription;
    /**
     * Option list
     */
    public List<GPCPlayerRelationshipQuestionOption> options = new ArrayList<>();

    public String getLocalizedQuestionDescription() {
        return localizedQuestionDescription;
    }

    public List<GPCPlayerRelationshipQuestionOption> getOptions() {
        return options;
    }

    public void setOptions(List<GPCPlayerRelationshipQuestionOption> options) {
        this.options = options;
    }

    public void setLocalizedQuestionDescription(String localizedQuestionDescription) {
        this.localizedQuestionDescription = localizedQuestionDescription;
    }

    /**
     * A null argument fails inside the try block, so it yields an empty question rather than an
     * exception.
     */
    public static GPCPlayerRelationshipQuestion fromJSONObject(JSONObject jsonObject) {
        GPCPlayerRelationshipQuestion info = new GPCPlayerRelationshipQuestion();
        try {
            // Options are parsed in list order by
            // GPCPlayerRelationshipQuestionOption.fromJSONObject. A failure on any entry stops the
            // loop, keeps the options parsed before it, and skips the description read below.
            if (!jsonObject.isNull("list")) {
                JSONArray options = jsonObject.getJSONArray("list");
                if (options != null) {
                    int len = options.length();
                    for (int i = 0; i < len; i++) {
                        info.options.add(GPCPlayerRelationshipQuestionOption.fromJSONObject(options.getJSONObject(i)));
                    }
                }
            }
            if (!jsonObject.isNull("text_question_description")) {
                info.setLocalizedQuestionDescription(jsonObject.getString("text_question_description"));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "fromJSONObject", e);
        }
        return info;
    }

}
