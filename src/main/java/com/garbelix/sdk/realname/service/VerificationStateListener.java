/*
 * Callback for a real-name verification, carrying an error holder and the verification result
 * together.
 */
package com.garbelix.sdk.realname.service;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult;

public interface VerificationStateListener {
    void onResult(GPCException exception, GPCRealNameVerificationResult result);
}
