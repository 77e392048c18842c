package com.garbelix.sdk.account.service;

import com.garbelix.sdk.error.GPCException;

/**
 * Receives an access key check's outcome: any error, whether the key passed, and the answer's
 * data.
 */
public interface VerifyAccessKeyListener {
    /**
     * @param data the "data" object of the answer as JSON text
     */
    void onComplete(GPCException exception, boolean isSucceed, String data);
}
