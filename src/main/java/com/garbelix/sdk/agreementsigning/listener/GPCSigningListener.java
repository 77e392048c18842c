package com.garbelix.sdk.agreementsigning.listener;

import com.garbelix.sdk.error.GPCException;

/**
 * A null error means signing succeeded.
 */
public interface GPCSigningListener {

    /**
     * Perform post-processing when the agreement signing is completed.
     */
    void onSigned(GPCException error);

}
