package com.garbelix.sdk.account.service;

import com.garbelix.sdk.account.ssotoken.GPCSSOToken;
import com.garbelix.sdk.error.GPCException;

/**
 * Receives an SSO token request's outcome: an exception, a token and a message. In
 * GPCSessionServiceAGImpl the token is null on every failure path.
 */
public interface RequestSSOTokenListener {
    /**
     * @param message the server's message about a failure, "" when there is none
     */
    void onFinished(GPCException exception, GPCSSOToken token, String message);
}
