package com.garbelix.sdk.agreementsigning.service;

import com.garbelix.sdk.agreementsigning.listener.GPCStatusRequestListener;

/**
 * The platform's check of the agreements that wait for the player's signature.
 */
public interface AgreementSigningServiceV2 {

    /**
     * @param dps the game's distribution points, comma separated
     * @param agreementVersionsByType the versions the game knows, as a JSON object by agreement type ("" for none)
     */
    void checkAgreementsPendingSigning(String ssoToken, String dps, String agreementVersionsByType,
                                       GPCStatusRequestListener listener);
}
