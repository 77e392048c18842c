/*
 * Receives the outcome of a guardian verification request: an exception and the
 * GPCAgreementSigningGuardianVerification result.
 */
package com.garbelix.sdk.agreementsigning.listener;

import com.garbelix.sdk.agreementsigning.bean.GPCAgreementSigningGuardianVerification;
import com.garbelix.sdk.error.GPCException;

public interface GPCGuardianVerificationRequestListener {
    void onResponse(GPCException error, GPCAgreementSigningGuardianVerification guardianVerification);
}
