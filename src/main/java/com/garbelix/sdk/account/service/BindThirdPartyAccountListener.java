/*
 * Reports the end of a third-party bind: its error, the user who already holds that account, if
 * any, and the binding that was made.
 */
package com.garbelix.sdk.account.service;

import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserBindingProfile;
import com.garbelix.sdk.error.GPCException;

public interface BindThirdPartyAccountListener {
    /**
     * @param boundUserId the user the third-party account is already bound to, when it is
     */
    void onComplete(GPCException exception, String boundUserId, GPCUserBindingProfile profile);
}
