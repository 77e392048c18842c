/*
 * Receives a login's outcome as an exception together with a session.
 */
package com.garbelix.sdk.account;

import com.garbelix.sdk.error.GPCException;

public interface GPCLoginListener {
    void onLoginFinished(GPCException exception, GPCSession session);
}
