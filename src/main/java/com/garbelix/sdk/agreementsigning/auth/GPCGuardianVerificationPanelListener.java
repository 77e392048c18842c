/*
 * These callbacks are fired by the guardian verification panel when it opens and when it closes.
 */
package com.garbelix.sdk.agreementsigning.auth;

public interface GPCGuardianVerificationPanelListener {

    void onShow();

    void onClosed();
}
