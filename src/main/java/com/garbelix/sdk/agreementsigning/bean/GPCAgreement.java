/*
 * Models one policy document read from a JSON object, including an optional text style for how its
 * name is shown. createFromJson maps keys to fields through the setters. Every key except id is
 * read leniently, and each style sub-key fails on its own, so partial input still yields an
 * agreement object.
 */
package com.garbelix.sdk.agreementsigning.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"all"})
public class GPCAgreement {

    // These defaults apply only when a field is never set; createFromJson's opt calls give the
    // same 0, empty or false values for missing keys.
    public int id = 0;
    public String title = "";
    public int type = 0;
    public String version = "";
    public String url = "";
    public String localizedName = "";
    public int innerVersion = 0;
    public boolean showInSettingPage = false;
    // Stays null unless the JSON carries a "style" object.
    public GPCPolicyTextStyle policyTextStyle;

    public static final String TAG = "GPCAgreement";

    // Returns null only for null input; otherwise it always returns an object, possibly only
    // partly filled.
    public static GPCAgreement createFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        GPCAgreement agreement = new GPCAgreement();
        try {
            // This is the only strict read. A missing or non-numeric id throws, and the catch
            // below logs it. Every field then keeps its default, since nothing else has been set
            // yet.
            agreement.setId(jsonObject.getInt("id"));
            agreement.setTitle(jsonObject.optString("title"));
            agreement.setType(jsonObject.optInt("type"));
            agreement.setLocalizedName(jsonObject.optString("typeLabel"));

            agreement.setVersion(jsonObject.optString("version"));
            // Only exactly 1 counts as true; 0, 2 or a missing key all give false.
            agreement.setShowInSettingPage(jsonObject.optInt("showInSettingPage") == 1);
            agreement.setInnerVersion(jsonObject.optInt("innerVersion"));
            agreement.setUrl(jsonObject.optString("url"));

            if (jsonObject.has("style")) {
                // Throws if "style" is present but is not an object. The outer catch then leaves
                // policyTextStyle null, while the fields above are already set.
                JSONObject jStyle = jsonObject.getJSONObject("style");
                boolean bold = false;
                boolean italic = false;
                String color = null;
                try {
                    // Any value of 1 or more means bold, so 2 gives true and 0 gives false. A
                    // missing key is logged and leaves the value false.
                    bold = jStyle.getInt("bold") < 1 ? false : true;
                } catch (Exception e) {
                    LogUtils.e(TAG, "createAgreement remote bold is error.");
                }
                try {
                    italic = jStyle.getInt("italic") < 1 ? false : true;
                } catch (Exception e) {
                    LogUtils.e(TAG, "createAgreement remote italic is error.");
                }
                try {
                    // A missing color stays null rather than empty, so the style object may carry
                    // a null color.
                    color = jStyle.getString("color");
                } catch (Exception e) {
                    LogUtils.e(TAG, "createAgreement remote color is error.");
                }
                agreement.setPolicyTextStyle(new GPCPolicyTextStyle(bold, italic, color));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        return agreement;
    }

    public int getId() {
        return id;
    }

    public int getInnerVersion() {
        return innerVersion;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public GPCPolicyTextStyle getPolicyTextStyle() {
        return policyTextStyle;
    }

    public boolean getShowInSettingPage() {
        return showInSettingPage;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInnerVersion(int innerVersion) {
        this.innerVersion = innerVersion;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public void setPolicyTextStyle(GPCPolicyTextStyle policyTextStyle) {
        this.policyTextStyle = policyTextStyle;
    }

    public void setShowInSettingPage(boolean showInSettingPage) {
        this.showInSettingPage = showInSettingPage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "GPCAgreement{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", localizedName='" + localizedName + '\'' +
                ", innerVersion=" + innerVersion +
                ", showInSettingPage=" + showInSettingPage +
                ", policyTextStyle=" + policyTextStyle +
                '}';
    }
}
