/*
 * Declares the agreement signing operations: status lookup, assigned-agreement queries, signing,
 * termination and guardian verification state. Every method returns void and delivers its result
 * or error through the listener it receives.
 */
package com.garbelix.sdk.agreementsigning.service;

import com.garbelix.sdk.agreementsigning.bean.GPCAgreement;
import com.garbelix.sdk.agreementsigning.listener.GPCAssignedAgreementsRequestForTerminationListener;
import com.garbelix.sdk.agreementsigning.listener.GPCAssignedAgreementsRequestListener;
import com.garbelix.sdk.agreementsigning.listener.GPCGuardianVerificationRequestListener;
import com.garbelix.sdk.agreementsigning.listener.GPCSigningListener;
import com.garbelix.sdk.agreementsigning.listener.GPCStatusRequestListener;
import com.garbelix.sdk.agreementsigning.listener.GPCTerminateRequestListener;

import java.util.List;

public interface AgreementSigningService {

    void requestStatus(String agreementFileUrl, GPCStatusRequestListener listener);

    void requestAssignedAgreementsForSetting(GPCAssignedAgreementsRequestListener listener);

    void requestAssignedAgreementsForSigned(GPCAssignedAgreementsRequestForTerminationListener listener);

    /**
     * The wildcard list type lets callers pass a list of any GPCAgreement subtype without copying
     * it.
     */
    void sign(String optinOptionsURL, List<? extends GPCAgreement> acceptedAgreements,
              GPCSigningListener listener);

    /**
     * Submits the agreement signing request with the South Korea special conditions.
     * @param birthYear birth year
     */
    void signKRSpecialConditions(String optinOptionsURL, List<? extends GPCAgreement> acceptedAgreements, int birthYear,
              GPCSigningListener listener);

    /**
     * Takes the URL of the signed-agreements history and reports only an error, with no data, to
     * its listener.
     */
    void terminate(String agreementsSignedHistoryURL, GPCTerminateRequestListener listener);

    /**
     * Queries the guardian verification state from the given URL and passes the result to the
     * listener.
     */
    void requestGuardianVerificationState(String guardianVerificationURL, GPCGuardianVerificationRequestListener listener);

}
