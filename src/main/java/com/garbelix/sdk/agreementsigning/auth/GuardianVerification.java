/*
 * Controls the guardian verification panel, which gets its ids from the compat proxy and its page,
 * colour and listener from the params.
 */
package com.garbelix.sdk.agreementsigning.auth;

import android.content.Context;

/**
 * The panel where a guardian verifies a minor's agreement.
 */
public interface GuardianVerification {

    void closePanel();

    void setGuardianVerificationCompatProxy(GPCGuardianVerificationCompatProxy compatProxy);

    void setParams(GPCGuardianVerificationParams params);

    void showPanel(Context context);
}
