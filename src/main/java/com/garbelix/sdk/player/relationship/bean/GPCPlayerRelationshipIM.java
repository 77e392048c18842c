package com.garbelix.sdk.player.relationship.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONObject;

/**
 * Represents the im information bound to a relationship card.
 */
public class GPCPlayerRelationshipIM {
    public static final String TAG = "GPCPlayerRelationshipIM";

    /**
     * IM style
     */
    public enum GPCIMStyle {
        /**
         * IM only provides account information.
         */
        Copy,
        /**
         * IM provides access to official websites and social media accounts.
         */
        Link,
        /**
         * IM provides both account information and access to links.
         */
        Both;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static GPCIMStyle[] all() {
            return new GPCIMStyle[]{
                    GPCIMStyle.Copy, GPCIMStyle.Link, GPCIMStyle.Both
            };
        }
    }

    /**
     *  The copy account button
     */
    public GPCPlayerRelationshipButton copyButton;
    /**
     * The image url of the account link
     */
    public String iconURL;
    /**
     * IM style
     */
    public GPCIMStyle imStyle;
    /**
     * Localization Text shown after copying succeeded
     */
    public String localizedCopySuccessLabel;
    /**
     * Localization Text for the official account label
     */
    public String localizedOfficialAccountLabel;
    /**
     * The official account
     */
    public String officialAccount;
    /**
     * The official account link button
     */
    public GPCPlayerRelationshipButton officialAccountButton;
    /**
     * The official account link
     */
    public String officialAccountUrl;

    /**
     * Get the copy account button
     */
    public GPCPlayerRelationshipButton getCopyButton() {
        return copyButton;
    }

    /**
     * Get the image url of the account link
     */
    public String getIconURL() {
        return iconURL;
    }

    /**
     * Get IM style
     */
    public GPCIMStyle getImStyle() {
        return imStyle;
    }

    /**
     * Get the localization Text shown after copying succeeded
     */
    public String getLocalizedCopySuccessLabel() {
        return localizedCopySuccessLabel;
    }

    /**
     * Get the localization Text for the official account label
     */
    public String getLocalizedOfficialAccountLabel() {
        return localizedOfficialAccountLabel;
    }

    /**
     * Get the official account
     */
    public String getOfficialAccount() {
        return officialAccount;
    }

    /**
     * Get the official account link button
     */
    public GPCPlayerRelationshipButton getOfficialAccountButton() {
        return officialAccountButton;
    }

    /**
     * Get the official account link
     */
    public String getOfficialAccountUrl() {
        return officialAccountUrl;
    }

    public void setCopyButton(GPCPlayerRelationshipButton copyButton) {
        this.copyButton = copyButton;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public void setImStyle(GPCIMStyle imStyle) {
        this.imStyle = imStyle;
    }

    public void setLocalizedCopySuccessLabel(String localizedCopySuccessLabel) {
        this.localizedCopySuccessLabel = localizedCopySuccessLabel;
    }

    public void setLocalizedOfficialAccountLabel(String localizedOfficialAccountLabel) {
        this.localizedOfficialAccountLabel = localizedOfficialAccountLabel;
    }

    public void setOfficialAccount(String officialAccount) {
        this.officialAccount = officialAccount;
    }

    public void setOfficialAccountButton(GPCPlayerRelationshipButton officialAccountButton) {
        this.officialAccountButton = officialAccountButton;
    }

    public void setOfficialAccountUrl(String officialAccountUrl) {
        this.officialAccountUrl = officialAccountUrl;
    }

    /**
     * Never returns null. A field stays null when its key is missing or null, or when an earlier
     * key failed, because one exception ends parsing and keeps what was set so far.
     */
    public static GPCPlayerRelationshipIM fromJSONObject(JSONObject jsonObject) {
        GPCPlayerRelationshipIM info = new GPCPlayerRelationshipIM();
        try {
            if (!jsonObject.isNull("icon")) {
                info.setIconURL(jsonObject.getString("icon"));
            }
            if (!jsonObject.isNull("text_official_account")) {
                info.setLocalizedOfficialAccountLabel(jsonObject.getString("text_official_account"));
            }
            if (!jsonObject.isNull("text_copy_success")) {
                info.setLocalizedCopySuccessLabel(jsonObject.getString("text_copy_success"));
            }
            if (!jsonObject.isNull("type")) {
                // getInt also accepts a numeric string.
                int imStyle = jsonObject.getInt("type");
                // Only 1, 2 and 3 map to a style; any other value leaves imStyle null.
                switch (imStyle) {
                    case 1:
                        info.setImStyle(GPCIMStyle.Copy);
                        break;
                    case 2:
                        info.setImStyle(GPCIMStyle.Link);
                        break;
                    case 3:
                        info.setImStyle(GPCIMStyle.Both);
                        break;
                }
            }
            if (!jsonObject.isNull("official_account")) {
                info.setOfficialAccount(jsonObject.getString("official_account"));
            }
            if (!jsonObject.isNull("link")) {
                info.setOfficialAccountUrl(jsonObject.getString("link"));
            }
            if (!jsonObject.isNull("btn_copy")) {
                // The button parser absorbs its own errors, but getJSONObject throws here if
                // "btn_copy" is not an object, which skips the rest.
                info.setCopyButton(GPCPlayerRelationshipButton.fromJSONObject(jsonObject.getJSONObject("btn_copy")));
            }
            if (!jsonObject.isNull("btn_link")) {
                info.setOfficialAccountButton(GPCPlayerRelationshipButton.fromJSONObject(jsonObject.getJSONObject("btn_link")));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "fromJSONObject", e);
        }
        return info;
    }
}
