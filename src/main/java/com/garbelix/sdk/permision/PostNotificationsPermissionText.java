/*
 * Holds seven strings for notification permission prompts, each with a getter and a setter and no
 * checks. Since no constructor fills them, every text is null until it is set, and readers must
 * expect null for any text not given.
 */
package com.garbelix.sdk.permision;

/**
 * The texts of the notification permission prompts, for a game that shows its own
 * (PermissionsController.getPostNotificationsPermissionText()).
 */
public class PostNotificationsPermissionText {
    /**
     * Built empty and filled only through the setters, so each text can be set on its own.
     */
    private String title;
    private String requestPermissionText;
    private String toSettingPageText;
    private String cancelBtn;
    private String grantBtn;
    private String knownBtn;
    private String settingBtn;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRequestPermissionText() {
        return requestPermissionText;
    }

    public void setRequestPermissionText(String requestPermissionText) {
        this.requestPermissionText = requestPermissionText;
    }

    public String getToSettingPageText() {
        return toSettingPageText;
    }

    public void setToSettingPageText(String toSettingPageText) {
        this.toSettingPageText = toSettingPageText;
    }

    public String getCancelBtn() {
        return cancelBtn;
    }

    public void setCancelBtn(String cancelBtn) {
        this.cancelBtn = cancelBtn;
    }

    public String getGrantBtn() {
        return grantBtn;
    }

    public void setGrantBtn(String grantBtn) {
        this.grantBtn = grantBtn;
    }

    public String getKnownBtn() {
        return knownBtn;
    }

    public void setKnownBtn(String knownBtn) {
        this.knownBtn = knownBtn;
    }

    public String getSettingBtn() {
        return settingBtn;
    }

    public void setSettingBtn(String settingBtn) {
        this.settingBtn = settingBtn;
    }
}
