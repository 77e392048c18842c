/*
 * Holds the localized texts of an agreement dialog plus its list of agreements.
 * GPCAgreementSigningFile fills the texts from JSON and attaches the list.
 */
package com.garbelix.sdk.agreementsigning.bean;

import java.util.List;

/**     agreementList对象
 */
public class GPCAgreementFile {

    /**
     * Filled from the "title" key. localizedCaption, localizedActionSign and
     * localizedAgreeAllPolicies come from "content", "labelForSubmit" and
     * "labelForCheckAllWithOneClick".
     */
    public String localizedTitle;
    public String localizedCaption;
    public String localizedActionSign;
    public String localizedAgreeAllPolicies;
    /**
     * Null until setAgreements is called; the two-argument GPCAgreementSigningFile.createFromJson
     * attaches the list as given.
     */
    public List<GPCAgreement> agreements;

    public List<GPCAgreement> getAgreements() {
        return agreements;
    }

    public String getLocalizedActionSign() {
        return localizedActionSign;
    }

    public String getLocalizedAgreeAllPolicies() {
        return localizedAgreeAllPolicies;
    }

    public String getLocalizedCaption() {
        return localizedCaption;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public void setAgreements(List<GPCAgreement> agreements) {
        this.agreements = agreements;
    }

    public void setLocalizedActionSign(String localizedActionSign) {
        this.localizedActionSign = localizedActionSign;
    }

    public void setLocalizedAgreeAllPolicies(String localizedAgreeAllPolicies) {
        this.localizedAgreeAllPolicies = localizedAgreeAllPolicies;
    }

    public void setLocalizedCaption(String localizedCaption) {
        this.localizedCaption = localizedCaption;
    }

    public void setLocalizedTitle(String localizedTitle) {
        this.localizedTitle = localizedTitle;
    }

    @Override
    public String toString() {
        // Prints the agreement list through each element's GPCAgreement.toString.
        return "GPCAgreementFile{" +
                "localizedTitle='" + localizedTitle + '\'' +
                ", localizedCaption='" + localizedCaption + '\'' +
                ", localizedActionSign='" + localizedActionSign + '\'' +
                ", localizedAgreeAllPolicies='" + localizedAgreeAllPolicies + '\'' +
                ", agreements=" + agreements +
                '}';
    }
}
