/*
 * Receives one detection's outcome: a GPCException, plus the detection result when no exception
 * occurred.
 */
package com.garbelix.sdk.blacklistedword.listener;

import com.garbelix.sdk.blacklistedword.GPCUserGeneratedContentDetectResult;
import com.garbelix.sdk.error.GPCException;

public interface GPCDetectResultListener {

    /**
     * @param result null when the exception occurred
     */
    void onComplete(GPCException exception, GPCUserGeneratedContentDetectResult result);
}
