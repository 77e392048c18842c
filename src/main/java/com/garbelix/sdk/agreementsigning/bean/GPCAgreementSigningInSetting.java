/*
 * Holds what the settings page needs for its agreement entry: a type, the signing options, the
 * dialog texts with their agreements, the user region and the entry button label. Fields are set
 * through setters only, and no parsing or checks happen here, so any field may be null or zero.
 */
package com.garbelix.sdk.agreementsigning.bean;

import java.util.List;

/**
 *  在设置中跳转
 *  用于在设置中的页面展示对象的信息
 */
public class GPCAgreementSigningInSetting {
    public int type;
    /**
     * Each option maps keys to agreements, as built by
     * GPCAgreementSigningOption.createFromJsonObject.
     */
    public List<GPCAgreementSigningOption> agreementOptions;
    public GPCAgreementSigningFile agreementSigningFile;
    public String userRegion;
    public String localizedForEntryBtn;

    public List<GPCAgreementSigningOption> getAgreementOptions() {
        return agreementOptions;
    }

    public GPCAgreementSigningFile getAgreementSigningFile() {
        return agreementSigningFile;
    }

    public String getLocalizedForEntryBtn() {
        return localizedForEntryBtn;
    }

    public int getType() {
        return type;
    }

    public String getUserRegion() {
        return userRegion;
    }

    public void setAgreementOptions(List<GPCAgreementSigningOption> agreementOptions) {
        this.agreementOptions = agreementOptions;
    }

    public void setAgreementSigningFile(GPCAgreementSigningFile agreementSigningFile) {
        this.agreementSigningFile = agreementSigningFile;
    }

    public void setLocalizedForEntryBtn(String localizedForEntryBtn) {
        this.localizedForEntryBtn = localizedForEntryBtn;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserRegion(String userRegion) {
        this.userRegion = userRegion;
    }

    @Override
    public String toString() {
        return "GPCAgreementSigningInSetting{" +
                "type=" + type +
                ", agreementOptions=" + agreementOptions +
                ", agreementSigningFile=" + agreementSigningFile +
                ", userRegion='" + userRegion + '\'' +
                ", localizedForEntryBtn='" + localizedForEntryBtn + '\'' +
                '}';
    }
}
