/*
 * Parses the guardian verification settings into two parts, one for above adolescence and one for
 * childhood, each read from its own nested JSON object. Both parts are created before parsing, so
 * an absent key leaves a default-built part rather than null.
 */
package com.garbelix.sdk.agreementsigning.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONObject;

public class GPCAgreementSigningGuardianVerification {

    public GPCGuardianVerificationAboveAdolescence aboveAdolescence;
    public GPCGuardianVerificationChildhood childhood;

    public static final String TAG = "GPCAgreementSigningGuardianVerification";

    /**
     * Returns null only for null input.
     */
    public static GPCAgreementSigningGuardianVerification createFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        GPCAgreementSigningGuardianVerification guardianVerification = new GPCAgreementSigningGuardianVerification();
        try {
            GPCGuardianVerificationAboveAdolescence aboveAdolescence = new GPCGuardianVerificationAboveAdolescence();
            GPCGuardianVerificationChildhood childhood = new GPCGuardianVerificationChildhood();
            // Only label and value are read for this part; the childhood part also reads url and
            // status.
            if (jsonObject.has("aboveAdolescence")) {
                // getJSONObject throws when the value is not an object, which jumps to the catch
                // before either part is assigned.
                JSONObject jsonUnderAdult = jsonObject.getJSONObject("aboveAdolescence");
                aboveAdolescence.setLabel(jsonUnderAdult.optString("label"));
                LogUtils.d(TAG, "createGuardianVerification aboveAdolescence.label is:" + aboveAdolescence.getLabel());
                aboveAdolescence.setValue(jsonUnderAdult.optInt("value"));
                LogUtils.d(TAG, "createGuardianVerification aboveAdolescence.value is:" + aboveAdolescence.getValue());
            }
            if (jsonObject.has("childhood")) {
                JSONObject jsonMinor = jsonObject.getJSONObject("childhood");
                childhood.setLabel(jsonMinor.optString("label"));
                LogUtils.d(TAG, "createGuardianVerification childhood.label is:" + childhood.getLabel());
                childhood.setValue(jsonMinor.optInt("value"));
                LogUtils.d(TAG, "createGuardianVerification childhood.value is:" + childhood.getValue());
                childhood.setUrl(jsonMinor.optString("url"));
                LogUtils.d(TAG, "createGuardianVerification childhood.url is:" + childhood.getUrl());
                childhood.setStatus(jsonMinor.optInt("status"));
                LogUtils.d(TAG, "createGuardianVerification childhood.status is:" + childhood.getStatus());
            }
            // Both parts are assigned only after all parsing succeeds. For example, a string under
            // "childhood" throws above and leaves both fields null, even though aboveAdolescence
            // was already parsed.
            guardianVerification.aboveAdolescence = aboveAdolescence;
            guardianVerification.childhood = childhood;
        } catch (Exception e) {
          LogUtils.e(TAG, "", e);
        }
        return guardianVerification;
    }

    public GPCGuardianVerificationAboveAdolescence getAboveAdolescence() {
        return aboveAdolescence;
    }

    public GPCGuardianVerificationChildhood getChildhood() {
        return childhood;
    }

    public void setAboveAdolescence(GPCGuardianVerificationAboveAdolescence aboveAdolescence) {
        this.aboveAdolescence = aboveAdolescence;
    }

    public void setChildhood(GPCGuardianVerificationChildhood childhood) {
        this.childhood = childhood;
    }

    @Override
    public String toString() {
        return "GPCAgreementSigningGuardianVerification{" +
                "aboveAdolescence=" + aboveAdolescence +
                ", childhood=" + childhood +
                '}';
    }
}
