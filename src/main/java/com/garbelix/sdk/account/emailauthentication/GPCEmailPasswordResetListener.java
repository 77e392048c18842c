/*
 * Receives the outcome of a reset; success arrives as a none exception, not null.
 */
package com.garbelix.sdk.account.emailauthentication;

import com.garbelix.sdk.error.GPCException;

public interface GPCEmailPasswordResetListener {
    void onResult(GPCException error);
}
