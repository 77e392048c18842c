/*
 * Holds one guardian verification entry, with its status, URL, label and value, and opens the
 * guardian verification panel for that URL. The panel is opened through the GuardianVerification
 * object given by setGuardianVerification. That setter must be called before
 * showGuardianVerificationPanel, because the panel method uses the field directly with no null
 * check.
 */
package com.garbelix.sdk.agreementsigning.bean;

import android.content.Context;

import com.garbelix.sdk.agreementsigning.auth.GPCGuardianVerificationPanelListener;
import com.garbelix.sdk.agreementsigning.auth.GPCGuardianVerificationParams;
import com.garbelix.sdk.agreementsigning.auth.GuardianVerification;
import com.garbelix.util.LogUtils;

public class GPCGuardianVerificationChildhood {

    public static final String LOG_TAG = "GPCGuardianVerificationChildhood";
    public GuardianVerification guardianVerification;

    /**
     * The status field is never initialized, so a new instance reads as unverified (0) until
     * setStatus changes it.
     */
    public static final int GPCGuardianVerificationStatusUnverified = 0;
    public static final int GPCGuardianVerificationStatusVerified = 1;

    public int status;
    public String url;
    public String label;
    public int value;

    public void setGuardianVerification(GuardianVerification guardianVerification) {
        this.guardianVerification = guardianVerification;
    }

    public String getLabel() {
        return label;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public int getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Builds fresh parameters on every call from this entry's current URL and the given listener.
     * It hands them to the shared GuardianVerification and only then asks it to show the panel on
     * the given context.
     */
    public void showGuardianVerificationPanel(Context context, GPCGuardianVerificationPanelListener listener) {

        LogUtils.d(LOG_TAG, "showGuardianVerificationPanel :" + url);
        GPCGuardianVerificationParams params = new GPCGuardianVerificationParams();
        // The header color is a fixed hex string, the same for every entry.
        params.setHeaderBackgroundColor("#EEEEEE");
        params.setUrl(url);
        params.setListener(listener);
        guardianVerification.setParams(params);
        guardianVerification.showPanel(context);

    }

    @Override
    public String toString() {
        return "GPCGuardianVerificationChildhood{" +
                "status=" + status +
                ", url='" + url + '\'' +
                ", label='" + label + '\'' +
                ", value=" + value +
                '}';
    }
}
