/*
 * Holds the agreement signing status as public mutable fields with plain getters and setters:
 * status value, agreements file, options, guardian verification, region type, user region, pop-up
 * value and cached consents. Beyond the accessors, it reorders the file's agreements before
 * signing. prepareFileToBeSigned calls orderAgreementsByTypes, which uses isAgreementTypeListed to
 * find unlisted agreements. It then puts the reordered list back into the same file object it
 * returns. A new instance starts with status value 1 and the general agreement type.
 */
package com.garbelix.sdk.agreementsigning.bean;

import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Status of user agreement
 */
public class GPCAgreementSigningStatus {

    /**
     * Agreement type: general.
     */
    public final static int GPCAgreementSigningTypeGeneral = 1;
    /**
     * Agreement type for the user from South Korea.
     */
    public final static int GPCAgreementSigningTypeKR = 2;
    /**
     * Agreement type for the user from the European Union.
     */
    public final static int GPCAgreementSigningTypeEU = 3;

    public int agreementSigningStatusValue;
    public GPCAgreementSigningFile agreementSigningFile;
    public List<GPCAgreementSigningOption> agreementOptions;
    public GPCAgreementSigningGuardianVerification guardianVerification;
    public int type;
    public String userRegion;
    public int popUp;
    public GPCCacheConsents consents;


    /**
     * Only these two fields get defaults; the object fields stay null, and popUp stays 0, until
     * their setters run.
     */
    public GPCAgreementSigningStatus() {
        agreementSigningStatusValue = 1;
        type = GPCAgreementSigningTypeGeneral;
    }

    /**
     * @return Agreement options.
     */
    public List<GPCAgreementSigningOption> getAgreementOptions() {
        return agreementOptions;
    }

    /**
     * @return Agreements file.
     */
    public GPCAgreementSigningFile getAgreementSigningFile() {
        return agreementSigningFile;
    }

    /**
     * @return Agreement signing status.
     */
    public int getAgreementSigningStatusValue() {
        return agreementSigningStatusValue;
    }

    /**
     * Get the user's consents.
     */
    public GPCCacheConsents getConsents() {
        return consents;
    }

    /**
     * @return Guardian Verification information.
     */
    public GPCAgreementSigningGuardianVerification getGuardianVerification() {
        return guardianVerification;
    }

    /**
     * @return The pop-up value.
     */
    public int getPopUp() {
        return popUp;
    }

    /**
     * @return The agreement region type.
     */
    public int getType() {
        return type;
    }

    /**
     * @return The user's region code.
     */
    public String getUserRegion() {
        return userRegion;
    }

    /**
     * Orders the agreements of the file: first those with the given types, in that order, then the rest.
     *
     * @return Prepared agreements group
     */
    public GPCAgreementSigningFile prepareFileToBeSigned(List<Integer> agreementTypes) {

        // With no file set, the method returns null and nothing is reordered.
        if (agreementSigningFile != null) {

            List<GPCAgreement> agreements = agreementSigningFile.getAgreements();

            // Reordering happens only when both lists are non-empty; an empty or null agreements
            // or types list leaves the file's order as it was.
            if (agreements != null && agreements.size() > 0 && agreementTypes != null && agreementTypes.size() > 0) {
                LogUtils.i("AgreementSigningStatus", "agreements size:" + agreements.size());

                List<GPCAgreement> orderedAgreements = orderAgreementsByTypes(agreementTypes, agreements);

                // The new list replaces the old one on the shared file object, so anyone holding
                // that file sees the new order, not just the caller of this method.
                agreementSigningFile.setAgreements(orderedAgreements);
            }

        }

        return agreementSigningFile;
    }

    public void setAgreementOptions(List<GPCAgreementSigningOption> agreementOptions) {
        this.agreementOptions = agreementOptions;
    }

    public void setAgreementSigningFile(GPCAgreementSigningFile agreementsFile) {
        this.agreementSigningFile = agreementsFile;
    }

    public void setAgreementSigningStatusValue(int agreementSigningStatusValue) {
        this.agreementSigningStatusValue = agreementSigningStatusValue;
    }

    public void setConsents(GPCCacheConsents consents) {
        this.consents = consents;
    }

    public void setGuardianVerification(GPCAgreementSigningGuardianVerification guardianVerification) {
        this.guardianVerification = guardianVerification;
    }

    public void setPopUp(int popUp) {
        this.popUp = popUp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserRegion(String userRegion) {
        this.userRegion = userRegion;
    }

    @Override
    public String toString() {
        return "GPCAgreementSigningStatus{" +
                "value=" + agreementSigningStatusValue +
                ", agreementSigningFile=" + agreementSigningFile +
                ", agreementOptions=" + agreementOptions +
                ", guardianVerification=" + guardianVerification +
                ", type=" + type +
                ", userRegion='" + userRegion + '\'' +
                ", popUp=" + popUp +
                ", consents=" + consents +
                '}';
    }

    /**
     * Builds a new list in two passes and leaves the input list unchanged. For example, types [3,
     * 1] and agreements A(1), B(2), C(3), D(1) give C, A, D, B. A type that appears twice in
     * agreementTypes adds its matching agreements twice.
     */
    public final List<GPCAgreement> orderAgreementsByTypes(List<Integer> agreementTypes, List<GPCAgreement> agreements) {

        List<GPCAgreement> preparedAgreements = new ArrayList<>();

        for (Integer type : agreementTypes) {

            for (GPCAgreement agreement : agreements) {

                // Scanning every agreement for each type keeps agreements of the same type in
                // their original relative order.
                if (type.intValue() == agreement.getType())
                    preparedAgreements.add(agreement);
            }
        }

        // The second pass appends agreements of unlisted types in their original order, so no
        // agreement is dropped; together the passes cost agreements times types comparisons.
        for (GPCAgreement agreement : agreements) {

            if (!isAgreementTypeListed(agreement, agreementTypes)) {
                preparedAgreements.add(agreement);
            }
        }

        return preparedAgreements;
    }

    /**
     * Linear scan that returns true on the first type equal to the agreement's type, and false for
     * an empty list.
     */
    public final boolean isAgreementTypeListed(GPCAgreement agreement, List<Integer> agreementTypes) {

        for (Integer type : agreementTypes) {
            if (type.intValue() == agreement.getType())
                return true;
        }

        return false;
    }

}
