/*
 * Implements both agreement signing interfaces by delegating. Inform calls and pending checks go
 * to a signing controller, and termination goes to a termination controller. Signing and guardian
 * queries go straight to the agreement service once a web SSO token has been fetched. One compat
 * proxy, one service and one V2 service are shared by both controllers, all wired in the
 * constructor. Calls that need a token run through withWebSSOToken, which fetches it from the
 * proxy and hands the callback either the token or an error carrying the caller's code.
 */
package com.garbelix.sdk.agreementsigning;

import android.text.TextUtils;

import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenException;
import com.garbelix.sdk.agreementsigning.auth.GPCGuardianVerification;
import com.garbelix.sdk.agreementsigning.bean.GPCAgreement;
import com.garbelix.sdk.agreementsigning.listener.GPCAssignedAgreementsRequestForTerminationListener;
import com.garbelix.sdk.agreementsigning.listener.GPCAssignedAgreementsRequestListener;
import com.garbelix.sdk.agreementsigning.listener.GPCGuardianVerificationRequestListener;
import com.garbelix.sdk.agreementsigning.listener.GPCSigningListener;
import com.garbelix.sdk.agreementsigning.listener.GPCStatusRequestListener;
import com.garbelix.sdk.agreementsigning.listener.GPCTerminateRequestListener;
import com.garbelix.sdk.agreementsigning.service.AgreementSigningService;
import com.garbelix.sdk.agreementsigning.service.AgreementSigningServiceV2;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.misc.AgreementSigningServiceV2Impl;
import com.garbelix.sdk.utils.factory.MiscFactory;

import java.util.List;
import java.util.Map;

/**
 * The agreement signing feature: the signing controller of the inform type it was made for, the
 * termination controller, the platform's agreement services and the guardian verification panel,
 * all on the default compat proxy (the current session and the configured game).
 */
public class GPCAgreementSigningImpl implements GPCAgreementSigning, GPCAgreementSigningV2 {

    public static final String INFORM_TYPE_ASAP = "asap";
    public static final String INFORM_TYPE_KINDLY = "kindly";
    /** The LocalStorage profile of the signing times and of AgreementSigningStateRecord. */
    public static final String SIGNING_STATUS_PROFILE = "gpc_sdk_agreement_signing_status";

    /**
     * Field initializers run before the constructor body, so the proxy and service already exist
     * when the constructor wires them into the controllers.
     */
    private final GPCAgreementSigningCompatProxy compatProxy = new GPCAgreementSigningDefaultCompatProxy();
    private final AgreementSigningService service = MiscFactory.getAgreementSigningService();
    private final GPCAgreementSigningController signingController;
    private final GPCAgreementTerminationController terminationController = new GPCAgreementTerminationController();

    public GPCAgreementSigningImpl(String informType) {
        // One V2 service instance is created per feature object and given to both controllers.
        AgreementSigningServiceV2 serviceV2 = new AgreementSigningServiceV2Impl();
        // The signing controller is bound to the inform type the feature was made with; the
        // termination controller needs none.
        signingController = new GPCAgreementSigningController(informType);
        signingController.setAgreementSigningCompatProxy(compatProxy);
        signingController.setAgreementSigningService(service);
        signingController.setAgreementSigningServiceV2(serviceV2);
        signingController.setGuardianVerification(new GPCGuardianVerification());
        terminationController.setAgreementSigningCompatProxy(compatProxy);
        terminationController.setAgreementSigningService(service);
        terminationController.setAgreementSigningServiceV2(serviceV2);
    }

    /**
     * The key of the last signing time of the proxy's player in the proxy's game.
     */
    public static String lastSigningTimestampKey(GPCAgreementSigningCompatProxy compatProxy) {
        // With game "g1" and user "u9" the key ends in "_g1_u9". A null proxy leaves the owner
        // empty, so the key ends in a bare "_".
        String owner = compatProxy == null ? "" : compatProxy.getGameId() + "_" + compatProxy.getUserID();
        return "gpc.sdk.agreementsigning.last.signing.timestamp_" + owner;
    }

    @Override
    public void informAsap(GPCStatusRequestListener listener) {
        signingController.informAsap(listener);
    }

    @Override
    public void informKindly(GPCStatusRequestListener listener) {
        signingController.informKindly(listener);
    }

    @Override
    public void informMatches(String informType, GPCStatusRequestListener listener) {
        signingController.informMatches(informType, listener);
    }

    @Override
    public void checkAgreementsPendingSigning(Map<String, String> agreementAndVersionsByType, GPCStatusRequestListener listener) {
        // Pending checks, like the inform calls, are left entirely to the signing controller.
        signingController.checkAgreementsPendingSigning(agreementAndVersionsByType, listener);
    }

    @Override
    public void sign(final List<GPCAgreement> acceptedAgreements, final GPCSigningListener listener) {
        // sign and signKRSpecialConditions share one error code. A token failure reaches the
        // listener through onSigned, and the service is not called.
        withWebSSOToken("320205", new WebSSOTokenCall() {
            @Override
            public void run(GPCException error, String ssoToken) {
                if (error.isOccurred()) {
                    listener.onSigned(error);
                } else {
                    // The token passed here is never empty, since withWebSSOToken checks it first.
                    service.sign(ssoToken, acceptedAgreements, listener);
                }
            }
        });
    }

    @Override
    public void signKRSpecialConditions(final List<GPCAgreement> acceptedAgreements, final int guardianVerification,
                                        final GPCSigningListener listener) {
        withWebSSOToken("320205", new WebSSOTokenCall() {
            @Override
            public void run(GPCException error, String ssoToken) {
                if (error.isOccurred()) {
                    listener.onSigned(error);
                } else {
                    service.signKRSpecialConditions(ssoToken, acceptedAgreements, guardianVerification, listener);
                }
            }
        });
    }

    @Override
    public void requestGuardianVerificationState(final GPCGuardianVerificationRequestListener listener) {
        // The guardian state query uses its own error code and reports a token failure with a null
        // second argument.
        withWebSSOToken("320605", new WebSSOTokenCall() {
            @Override
            public void run(GPCException error, String ssoToken) {
                if (error.isOccurred()) {
                    listener.onResponse(error, null);
                } else {
                    service.requestGuardianVerificationState(ssoToken, listener);
                }
            }
        });
    }

    @Override
    public void requestAssignedAgreements(GPCAssignedAgreementsRequestListener listener) {
        // Agreements for settings need no token, so the request goes straight to the service.
        service.requestAssignedAgreementsForSetting(listener);
    }

    @Override
    public void requestAssignedAgreementsForTermination(GPCAssignedAgreementsRequestForTerminationListener listener) {
        // Both the termination list and termination itself are left to the termination controller.
        terminationController.requestAssignedAgreements(listener);
    }

    @Override
    public void terminate(GPCTerminateRequestListener listener) {
        terminationController.terminate(listener);
    }

    private interface WebSSOTokenCall {
        void run(GPCException error, String ssoToken);
    }

    /**
     * As the termination controller does: an empty web SSO token gives errorCode, wrapping the
     * token request's error.
     */
    private void withWebSSOToken(final String errorCode, final WebSSOTokenCall call) {
        // Only the token decides success: an empty or null token fails even if the proxy reported
        // no error, and any non-empty token proceeds.
        compatProxy.getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
            @Override
            public void onComplete(GPCSSOTokenException exception, String ssoToken) {
                if (TextUtils.isEmpty(ssoToken)) {
                    // The proxy's GPCException, which is never null because GPCSSOTokenException
                    // replaces null, becomes the cause of a new exception under the caller's code.
                    GPCException e = GPCException.exception(errorCode, null, null, exception.getException());
                    // The error is printed here, before the callback, on every token failure.
                    e.printReadableUniqueCode();
                    call.run(e, null);
                    return;
                }
                // On success the callback gets the none exception, and the callers test its
                // isOccurred before using the token.
                call.run(GPCException.noneException(), ssoToken);
            }
        });
    }
}
