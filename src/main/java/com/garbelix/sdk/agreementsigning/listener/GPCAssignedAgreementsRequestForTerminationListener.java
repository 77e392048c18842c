package com.garbelix.sdk.agreementsigning.listener;

import com.garbelix.sdk.agreementsigning.bean.GPCAgreementSignedFile;
import com.garbelix.sdk.agreementsigning.bean.GPCAgreementTerminationAlert;
import com.garbelix.sdk.error.GPCException;

/**
 * The signed file and alert go together in one callback so the caller can offer termination.
 */
public interface GPCAssignedAgreementsRequestForTerminationListener {

    /**
     * Request agreements and error if occurred on assigned agreement request.
     */
    void onResponse(GPCException error, GPCAgreementSignedFile agreementSignedFile, GPCAgreementTerminationAlert alert);

}
