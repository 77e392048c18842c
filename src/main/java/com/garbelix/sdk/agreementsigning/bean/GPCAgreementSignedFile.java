/*
 * Adds the refuse action's label to GPCAgreementFile; the field is public, so it can be set
 * without a setter.
 */
package com.garbelix.sdk.agreementsigning.bean;

/**
 * The agreements the player has signed, as shown when they may be terminated, with the label of
 * the refusing action.
 */
public class GPCAgreementSignedFile extends GPCAgreementFile {

    public String localizedActionRefuse;

    public String getLocalizedActionRefuse() {
        return localizedActionRefuse;
    }
}
