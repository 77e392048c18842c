/*
 * One call takes the SSO token, the user id and the game id, and answers through the listener.
 */
package com.garbelix.sdk.realname.service;

/**
 * The verify service: the real-name state of a player.
 */
public interface RealNameVerificationService {
    void requestState(String ssoToken, String userId, String gameId, VerificationStateListener listener);
}
