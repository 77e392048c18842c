/*
 * Extends the agreement text holder with button labels, and builds instances from a JSON object
 * whose label keys differ from the field names. The one-argument factory fills the texts only. The
 * two-argument factory calls it and then attaches an already-parsed agreement list.
 */
package com.garbelix.sdk.agreementsigning.bean;

import com.garbelix.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 协议数据对象
 */
@SuppressWarnings({"all"})
public class GPCAgreementSigningFile extends GPCAgreementFile {

    public String localizedActionMoreInfo;
    public String localizedActionAcceptionAll;
    public String localizedActionRefuse;
    public String localizedActionClose;
    public static final String TAG = "GPCAgreementSigningFile";

    // Expects a non-null jsonObject, because the result of the one-argument form is used straight
    // away.
    public static GPCAgreementSigningFile createFromJson(JSONObject jsonObject, List<GPCAgreement> agreements) {
        GPCAgreementSigningFile file = createFromJson(jsonObject);
        file.setAgreements(agreements);
        return file;
    }

    public String getLocalizedActionAcceptionAll() {
        return localizedActionAcceptionAll;
    }

    public String getLocalizedActionClose() {
        return localizedActionClose;
    }

    public String getLocalizedActionMoreInfo() {
        return localizedActionMoreInfo;
    }

    public String getLocalizedActionRefuse() {
        return localizedActionRefuse;
    }

    public void setLocalizedActionAcceptionAll(String localizedActionAcceptionAll) {
        this.localizedActionAcceptionAll = localizedActionAcceptionAll;
    }

    public void setLocalizedActionClose(String localizedActionClose) {
        this.localizedActionClose = localizedActionClose;
    }

    public void setLocalizedActionMoreInfo(String localizedActionMoreInfo) {
        this.localizedActionMoreInfo = localizedActionMoreInfo;
    }

    public void setLocalizedActionRefuse(String localizedActionRefuse) {
        this.localizedActionRefuse = localizedActionRefuse;
    }

    @Override
    public String toString() {
        // Nests the parent's string inside quotes after the four label fields.
        return "GPCAgreementSigningFile{" +
                "localizedActionMoreInfo='" + localizedActionMoreInfo + '\'' +
                ", localizedActionAcceptionAll='" + localizedActionAcceptionAll + '\'' +
                ", localizedActionRefuse='" + localizedActionRefuse + '\'' +
                ", localizedActionClose='" + localizedActionClose + '\'' +
                ", super='" + super.toString() + '\'' +
                '}';
    }

    // Returns null only for null input. optString gives an empty string for each missing key, so
    // every label is non-null afterwards.
    public static GPCAgreementSigningFile createFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        GPCAgreementSigningFile file = new GPCAgreementSigningFile();
        try {
            file.setLocalizedTitle(jsonObject.optString("title"));
            file.setLocalizedCaption(jsonObject.optString("content"));
            file.setLocalizedActionSign(jsonObject.optString("labelForSubmit"));

            // Key names map to fields as follows: labelForAcceptAll to accept-all,
            // labelForMoreInfo to more info, labelForClose to close, and labelForRejectAll to
            // refuse.
            file.setLocalizedActionAcceptionAll(jsonObject.optString("labelForAcceptAll"));
            file.setLocalizedActionMoreInfo(jsonObject.optString("labelForMoreInfo"));
            file.setLocalizedActionClose(jsonObject.optString("labelForClose"));
            file.setLocalizedActionRefuse(jsonObject.optString("labelForRejectAll"));
            file.setLocalizedAgreeAllPolicies(jsonObject.optString("labelForCheckAllWithOneClick"));
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return file;
    }
}
