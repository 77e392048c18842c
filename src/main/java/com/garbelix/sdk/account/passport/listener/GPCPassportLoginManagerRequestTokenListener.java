/*
 * Callback for a passport token request, receiving an SDK exception together with the token result
 * it produced.
 */
package com.garbelix.sdk.account.passport.listener;

import com.garbelix.sdk.account.passport.bean.GPCPassportTokenResult;
import com.garbelix.sdk.error.GPCException;

public interface GPCPassportLoginManagerRequestTokenListener {
    void onLoginGPCPassportResult(GPCException exception, GPCPassportTokenResult result);
}
