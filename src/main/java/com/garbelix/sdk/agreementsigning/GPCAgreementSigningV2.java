package com.garbelix.sdk.agreementsigning;

import com.garbelix.sdk.agreementsigning.listener.GPCStatusRequestListener;

import java.util.Map;

/**
 * The agreement signing with the platform's pending-signing check.
 */
public interface GPCAgreementSigningV2 extends GPCAgreementSigning {

    /**
     * @param agreementAndVersionsByType the versions the game knows by agreement type; null for none
     */
    void checkAgreementsPendingSigning(Map<String, String> agreementAndVersionsByType, GPCStatusRequestListener listener);
}
