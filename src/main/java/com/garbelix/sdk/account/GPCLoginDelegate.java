/*
 * A single callback that receives the session that has expired.
 */
package com.garbelix.sdk.account;

/**
 * Told by GPCLogin when the session of the player has expired and a new login is needed.
 */
public interface GPCLoginDelegate {
    void onSessionExpired(GPCSession session);
}
