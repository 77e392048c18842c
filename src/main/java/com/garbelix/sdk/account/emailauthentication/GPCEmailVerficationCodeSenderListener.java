/*
 * Receives the outcome of sending a code: the error, plus the result on success only.
 */
package com.garbelix.sdk.account.emailauthentication;

import com.garbelix.sdk.error.GPCException;

/**
 * The result is null when the code was not sent.
 */
public interface GPCEmailVerficationCodeSenderListener {
    void onSend(GPCException error, GPCEmailVerficationCodeSenderResult result);
}
