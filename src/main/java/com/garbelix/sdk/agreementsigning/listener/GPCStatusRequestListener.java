package com.garbelix.sdk.agreementsigning.listener;

import com.garbelix.sdk.agreementsigning.bean.GPCAgreementSigningStatus;
import com.garbelix.sdk.error.GPCException;

/**
 * Carries either the error or the fetched status.
 */
public interface GPCStatusRequestListener {

    /**
     * Request agreements status and errors if they are occurred on an agreement status request.
     */
    void onResponse(GPCException error, GPCAgreementSigningStatus agreementSigningStatus);

}
