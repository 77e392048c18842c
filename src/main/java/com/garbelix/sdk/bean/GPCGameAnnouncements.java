package com.garbelix.sdk.bean;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;

import org.json.JSONObject;

/**
 * Wraps the announcement JSON; the three typed fields are set by the SDK, while getCustomized
 * reads the raw JSON.
 */
public class GPCGameAnnouncements {
    private static final String TAG = "GPCGameAnnouncements";
    private String onLogin;
    private String mandatoryUpdate;
    private String update;

    protected JSONObject messageJsonObject;

    public GPCGameAnnouncements(JSONObject jsonObject) {
        messageJsonObject = jsonObject;
    }

    /**
     * get customized info by special rule
     * @param rule JsonObject property name, using "." to separate to multi-level structure,
     *             example: "announce", "invite.tour", "invite.normal"
     * @return if not found, return null, otherwise return string value
     */
    public String getCustomized(String rule) {
        // Path walk: every segment but the last must be a nested object; the last is read as a
        // string.
        String finalValue = null;
        try {
            String[] paths;
            // split always returns at least one element for a non-empty rule, so the else-if
            // branch only runs for an empty rule and then does nothing.
            if (!TextUtils.isEmpty(rule) && (paths = rule.split("\\.")).length > 0) {
                JSONObject curObj = messageJsonObject;
                int index = 0;
                while (index < paths.length) {
                    String curPath = paths[index];
                    // A missing or JSON-null segment stops the walk and leaves the result null.
                    if (curObj.isNull(curPath)) {
                        LogUtils.w(TAG, "unknow part:" + curPath + ", please check Customized rule:" + rule);
                        break;
                    }

                    if (++index < paths.length) {
                        // A segment that is present but not an object throws; the catch below then
                        // returns null.
                        curObj = curObj.getJSONObject(curPath);
                    }else {
                        finalValue = curObj.getString(curPath);
                    }
                }
            }else if(!TextUtils.isEmpty(rule) && !messageJsonObject.isNull(rule)){
                finalValue = messageJsonObject.getString(rule);
            }

        }catch (Exception e){
            LogUtils.w(TAG, "", e);
        }
        return finalValue;
    }

    /**
     * get mandatoryUpdate message,
     * the message type is string type
     * @return 强制更新的公告信息，非字符串类型引导使用getCustomized(String)自定义获取
     */
    public String getMandatoryUpdate() {
        return mandatoryUpdate;
    }

    /**
     * get onLogin message,
     * the message type is string type
     * @return 登录时的公告信息，非字符串类型引导使用getCustomized(String)自定义获取
     */
    public String getOnLogin() {
        return onLogin;
    }

    /**
     * get update message,
     * the message type is string type
     * @return 更新的公告信息，非字符串类型引导使用getCustomized(String)自定义获取
     */
    public String getUpdate() {
        return update;
    }

    /**
     * sdk internal method:set mandatoryUpdate message
     */
    public void setMandatoryUpdate(String mandatoryUpdate) {
        this.mandatoryUpdate = mandatoryUpdate;
    }

    /**
     * sdk internal method:set onLogin message
     */
    public void setOnLogin(String onLogin) {
        this.onLogin = onLogin;
    }

    /**
     * sdk internal method:set update message
     */
    public void setUpdate(String update) {
        this.update = update;
    }

}
