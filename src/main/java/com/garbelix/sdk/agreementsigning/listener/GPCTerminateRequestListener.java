/*
 * Single-method callback that reports the outcome of a terminate request through its one exception
 * parameter.
 */
package com.garbelix.sdk.agreementsigning.listener;

import com.garbelix.sdk.error.GPCException;

public interface GPCTerminateRequestListener {

    /**
     * Request terminations.
     */
    void onResponse(GPCException error);
}
