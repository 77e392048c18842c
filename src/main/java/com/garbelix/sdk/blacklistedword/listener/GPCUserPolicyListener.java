/*
 * Receives either the user's policy table or the exception that stopped the fetch.
 */
package com.garbelix.sdk.blacklistedword.listener;

import com.garbelix.sdk.blacklistedword.GPCUserGeneratedContentScenarioPolicy;
import com.garbelix.sdk.error.GPCException;

public interface GPCUserPolicyListener {

    void onComplete(GPCException exception, GPCUserGeneratedContentScenarioPolicy policy);
}
