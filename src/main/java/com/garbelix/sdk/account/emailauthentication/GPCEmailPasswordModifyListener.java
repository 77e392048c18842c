/*
 * Receives the outcome of a password change; success arrives as a none exception.
 */
package com.garbelix.sdk.account.emailauthentication;

import com.garbelix.sdk.error.GPCException;

public interface GPCEmailPasswordModifyListener {
    void onResult(GPCException error);
}
