/*
 * Declares the agreement signing feature as a set of listener-based calls: status checks by inform
 * type, signing, a guardian verification query, agreement lists for settings and for termination,
 * and termination itself. Each call reports through its own listener type instead of returning a
 * value.
 */
package com.garbelix.sdk.agreementsigning;

import com.garbelix.sdk.agreementsigning.bean.GPCAgreement;
import com.garbelix.sdk.agreementsigning.listener.GPCAssignedAgreementsRequestForTerminationListener;
import com.garbelix.sdk.agreementsigning.listener.GPCAssignedAgreementsRequestListener;
import com.garbelix.sdk.agreementsigning.listener.GPCGuardianVerificationRequestListener;
import com.garbelix.sdk.agreementsigning.listener.GPCSigningListener;
import com.garbelix.sdk.agreementsigning.listener.GPCStatusRequestListener;
import com.garbelix.sdk.agreementsigning.listener.GPCTerminateRequestListener;

import java.util.List;

/**
 * The player's agreements: which wait for a signature (asked at the moment of the inform type the
 * feature was made for), signing them, the signed ones and their termination.
 */
public interface GPCAgreementSigning {

    void informAsap(GPCStatusRequestListener listener);

    void informKindly(GPCStatusRequestListener listener);

    /**
     * informMatches takes the inform type as an argument, whereas informAsap and informKindly each
     * fix one type.
     */
    void informMatches(String informType, GPCStatusRequestListener listener);

    void sign(List<GPCAgreement> acceptedAgreements, GPCSigningListener listener);

    /**
     * Signing for players of South Korea, with the guardian verification option the player chose.
     */
    void signKRSpecialConditions(List<GPCAgreement> acceptedAgreements, int guardianVerification, GPCSigningListener listener);

    void requestGuardianVerificationState(GPCGuardianVerificationRequestListener listener);

    /**
     * The agreements shown in the game's settings.
     */
    void requestAssignedAgreements(GPCAssignedAgreementsRequestListener listener);

    /**
     * The signed agreements, with the texts of the termination alert.
     */
    void requestAssignedAgreementsForTermination(GPCAssignedAgreementsRequestForTerminationListener listener);

    void terminate(GPCTerminateRequestListener listener);
}
