/*
 * Has a single callback for a state request. Check the exception before the result; the timestamp
 * tells a stored result from a fresh one.
 */
package com.garbelix.sdk.realname;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult;

public interface GPCVerificationStateListener {
    /**
     * @param timestamp when a stored result was saved; 0 for a fresh one
     */
    void onResult(GPCException exception, GPCRealNameVerificationResult result, long timestamp);
}
