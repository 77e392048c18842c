package com.garbelix.sdk.agreementsigning.listener;

import com.garbelix.sdk.agreementsigning.bean.GPCAssignedAgreements;
import com.garbelix.sdk.error.GPCException;

/**
 * Result callback for assigned agreements shown in settings.
 */
public interface GPCAssignedAgreementsRequestListener {

    /**
     * Request agreements and errors if they are occurred on assigned agreement related request.
     */
    void onResponse(GPCException error, GPCAssignedAgreements assignedAgreements);

}
