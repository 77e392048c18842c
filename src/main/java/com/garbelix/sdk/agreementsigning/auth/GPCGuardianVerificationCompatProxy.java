/*
 * Lets the guardian verification panel get its user and game ids from a source that callers can
 * replace.
 */
package com.garbelix.sdk.agreementsigning.auth;

/**
 * Where the guardian verification panel takes the player's and the game's ids from.
 */
public interface GPCGuardianVerificationCompatProxy {

    String getUserId();

    String getGameId();
}
