/*
 * Models a relationship card panel and builds it from a raw notice JSON string. fromJSONString
 * accepts only notices whose scene equals SCENE_NAME and that carry a data object. It then reads
 * the message id, titles, type, IM list, awards, buttons and question, handing nested objects to
 * the other bean parsers. Unlike those parsers, it is strict about its own keys: a missing
 * required key throws, and it logs that and returns null. The constructor gives every nested field
 * a non-null empty default, so a panel created directly can be read without null checks.
 */
package com.garbelix.sdk.player.relationship.bean;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents the configuration bound to a relationship card.
 */
public class GPCPlayerRelationshipPanel {

    /**
     * The notice's scene key must equal this value for fromJSONString to parse the notice.
     */
    public static final String SCENE_NAME = "player_relationship";
    public static final String TAG = "GPCPlayerRelationshipPanel";

    /**
     * 弹窗类型
     */
    public enum PanelType {
        /**
         * 标准关系链弹窗
         */
        Normal,
        /**
         * 需要关系链二次确认的弹窗
         */
        NeedConfirm;

        /**
         * Builds a new array on each call, in declaration order.
         */
        public static PanelType[] all() {
            return new PanelType[]{
                    PanelType.Normal, PanelType.NeedConfirm
            };
        }
    }

    /**
     * 奖励信息
     */
    public GPCPlayerRelationshipAwards awards;
    /**
     * IM 列表
     */
    public List<GPCPlayerRelationshipIM> ims;
    /**
     * 本地化的副标题
     */
    public String localizedDescription;
    /**
     * 本地化的主标题
     */
    public String localizedTitle;
    /**
     * 消息ID
     */
    public String messageId;
    /**
     * "取消" 按钮
     */
    public GPCPlayerRelationshipButton neverButton;
    /**
     * 选择题信息
     */
    public GPCPlayerRelationshipQuestion question;
    /**
     * "我再想想" 按钮
     */
    public GPCPlayerRelationshipButton thinkOverButton;
    /**
     * 弹窗类型
     */
    public PanelType type;

    /**
     * Defaults are type Normal, an empty IM list and empty nested objects, so the getters return
     * non-null values until a setter or fromJSONString replaces them.
     */
    public GPCPlayerRelationshipPanel() {
        this.type = PanelType.Normal;
        this.ims = new ArrayList<>();
        this.awards = new GPCPlayerRelationshipAwards();
        this.question = new GPCPlayerRelationshipQuestion();
        this.neverButton = new GPCPlayerRelationshipButton();
        this.thinkOverButton = new GPCPlayerRelationshipButton();
    }


    /**
     * Returns the bonus information bound to the relationship card.
     */
    public GPCPlayerRelationshipAwards getAwards() {
        return awards;
    }

    /**
     * Returns the IM list for this configuration.
     */
    public List<GPCPlayerRelationshipIM> getIms() {
        return ims;
    }

    /**
     * Localized subheading text

     */
    public String getLocalizedDescription() {
        return localizedDescription;
    }

    /**
     * Localized main heading text
     */
    public String getLocalizedTitle() {
        return localizedTitle;
    }

    /**
     * Returns the message ID for this configuration.
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * 'Never' button
     */
    public GPCPlayerRelationshipButton getNeverButton() {
        return neverButton;
    }

    /**
     * Select the Question
     */
    public GPCPlayerRelationshipQuestion getQuestion() {
        return question;
    }

    /**
     * "I'll think about it" button
     */
    public GPCPlayerRelationshipButton getThinkOverButton() {
        return thinkOverButton;
    }

    /**
     * Returns the type of this configuration.
     */
    public PanelType getType() {
        return type;
    }

    public void setAwards(GPCPlayerRelationshipAwards awards) {
        this.awards = awards;
    }

    public void setIms(List<GPCPlayerRelationshipIM> ims) {
        this.ims = ims;
    }

    public void setLocalizedDescription(String localizedDescription) {
        this.localizedDescription = localizedDescription;
    }

    public void setLocalizedTitle(String localizedTitle) {
        this.localizedTitle = localizedTitle;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setNeverButton(GPCPlayerRelationshipButton neverButton) {
        this.neverButton = neverButton;
    }

    public void setQuestion(GPCPlayerRelationshipQuestion question) {
        this.question = question;
    }

    public void setThinkOverButton(GPCPlayerRelationshipButton thinkOverButton) {
        this.thinkOverButton = thinkOverButton;
    }

    public void setType(PanelType type) {
        this.type = type;
    }


    /**
     * Returns null for a null or empty string, invalid JSON, a missing or different scene, a
     * missing data object, or any failure while reading the required keys.
     */
    public static GPCPlayerRelationshipPanel fromJSONString(String rawNotice) {
        LogUtils.d(TAG, "rawNotice:" + rawNotice);
        if (TextUtils.isEmpty(rawNotice)) {
            LogUtils.w(TAG, "Notice data empty.");
            return null;
        }
        try {
            // Created before the scene check, but returned only once every required key has been
            // read; on any failure it is discarded.
            GPCPlayerRelationshipPanel info = new GPCPlayerRelationshipPanel();
            JSONObject rawNoticeJson = new JSONObject(rawNotice);
            if (!rawNoticeJson.isNull("scene") && TextUtils.equals(SCENE_NAME, rawNoticeJson.getString("scene"))) {
                if (!rawNoticeJson.isNull("data")) {
                    JSONObject data = rawNoticeJson.getJSONObject("data");
                    // message_id, content, text_title, text_description, type, im_info with its
                    // list, award_info, button_info with btn_never and btn_think_over, and
                    // question_info are all required: the get calls throw when a key is absent,
                    // and the catch turns that into null.
                    info.setMessageId(data.getString("message_id"));
                    JSONObject noticeData = data.getJSONObject("content");
                    info.setLocalizedTitle(noticeData.getString("text_title"));
                    info.setLocalizedDescription(noticeData.getString("text_description"));
                    // Only type 1 maps to Normal; any other number, for example 0 or 2, gives
                    // NeedConfirm.
                    if (noticeData.getInt("type") == 1) {
                        info.setType(PanelType.Normal);
                    } else {
                        info.setType(PanelType.NeedConfirm);
                    }
                    // getJSONArray throws rather than returning null when the key is absent, so
                    // this check in effect skips only empty lists. Entries are parsed in order and
                    // appended to the list the constructor created.
                    JSONArray imJsonArr = noticeData.getJSONObject("im_info").getJSONArray("list");
                    if (imJsonArr != null && imJsonArr.length() > 0) {
                        int len = imJsonArr.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject imJson = imJsonArr.getJSONObject(i);
                            info.getIms().add(GPCPlayerRelationshipIM.fromJSONObject(imJson));
                        }
                    }
                    // The nested parsers are lenient, so a present but malformed award, button or
                    // question object still yields a partly filled bean rather than failing the
                    // whole panel.
                    JSONObject rewardInfo = noticeData.getJSONObject("award_info");
                    info.setAwards(GPCPlayerRelationshipAwards.fromJSONObject(rewardInfo));
                    JSONObject buttonInfo = noticeData.getJSONObject("button_info");
                    info.setNeverButton(GPCPlayerRelationshipButton.fromJSONObject(buttonInfo.getJSONObject("btn_never")));
                    info.setThinkOverButton(GPCPlayerRelationshipButton.fromJSONObject(buttonInfo.getJSONObject("btn_think_over")));
                    JSONObject questionInfo = noticeData.getJSONObject("question_info");
                    info.setQuestion(GPCPlayerRelationshipQuestion.fromJSONObject(questionInfo));
                    return info;
                } else {
                    // A matching scene without data gives null, the same result as a wrong scene.
                    return null;
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "fromJSONString", e);
            return null;
        }
    }

}
