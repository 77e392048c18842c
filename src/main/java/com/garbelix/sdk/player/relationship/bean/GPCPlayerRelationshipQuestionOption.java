/*
 * Holds one selectable answer of a player-relationship question, built from a JSON object whose
 * "name" and "id" strings fill the label and click id; getters and setters expose both public
 * fields.
 */
package com.garbelix.sdk.player.relationship.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONObject;

/**
 * 问题选项实体
 */
public class GPCPlayerRelationshipQuestionOption {

    public static final String TAG = "GPCPlayerRelationshipQuestionOption";

    //选项名称
    public String localizedLabel;

    //选项Id
    public String clickId;

    /**
     * Keys that are missing or JSON null leave the matching field null. Any exception, including
     * the one from a null jsonObject, is logged, and the partly filled option is still returned,
     * never null.
     */
    public static GPCPlayerRelationshipQuestionOption fromJSONObject(JSONObject jsonObject) {
        GPCPlayerRelationshipQuestionOption option = new GPCPlayerRelationshipQuestionOption();
        try {

            if (!jsonObject.isNull("name")) {
                option.setLocalizedLabel(jsonObject.getString("name"));
            }

            if (!jsonObject.isNull("id")) {
                option.setClickId(jsonObject.getString("id"));
            }

        } catch (Exception exception) {
            LogUtils.e(TAG, "fromJSONObject", exception);
        }

        return option;
    }

    public String getClickId() {
        return clickId;
    }

    public String getLocalizedLabel() {
        return localizedLabel;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public void setLocalizedLabel(String localizedLabel) {
        this.localizedLabel = localizedLabel;
    }
}
