/*
 * Carries the four localized strings of the agreement termination alert as a plain final data
 * holder.
 */
package com.garbelix.sdk.agreementsigning.bean;

/*
    Localized texts of the agreement termination alert
 */
public final class GPCAgreementTerminationAlert {

    /**
     * No field has a default, so each text is null until it is assigned directly or through its
     * setter.
     */
    public String localizedTitle;
    public String localizedCaption;
    public String localizedActionDismiss;
    public String localizedActionTerminate;

    public final String getLocalizedActionDismiss() {
        return localizedActionDismiss;
    }

    public final String getLocalizedActionTerminate() {
        return localizedActionTerminate;
    }

    public final String getLocalizedCaption() {
        return localizedCaption;
    }

    public final String getLocalizedTitle() {
        return localizedTitle;
    }

    public final void setLocalizedActionDismiss(String str) {
        localizedActionDismiss = str;
    }

    public final void setLocalizedActionTerminate(String str) {
        localizedActionTerminate = str;
    }

    public final void setLocalizedCaption(String str) {
        localizedCaption = str;
    }

    public final void setLocalizedTitle(String str) {
        localizedTitle = str;
    }
}
