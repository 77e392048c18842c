/*
 * Receives the remaining whole seconds on each tick, and a call when the expiry is reached.
 */
package com.garbelix.sdk.account.transfer;

public interface GPCAccountTransferRegistrationExpirationCountdownTimerListener {
    void tick(int second);
    void expired();
}
