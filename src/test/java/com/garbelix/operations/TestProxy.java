/*
 * Supplies fixed game, user and token values to the SDK in tests.
 */
package com.garbelix.operations;

import com.garbelix.operations.compact.OperationsCompatProxy;

/**
 * The game's side of the SDK in tests: fixed ids and an SSO token answered at once.
 */
public class TestProxy implements OperationsCompatProxy {

    private final String gameId;
    private final String userId;
    private final String ssoToken;

    public TestProxy(String gameId, String userId, String ssoToken) {
        this.gameId = gameId;
        this.userId = userId;
        this.ssoToken = ssoToken;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public String getSecretKey() {
        // Every instance answers the same secret.
        return "secret";
    }

    @Override
    public void getSSOTokenForWeb(GetWebSSOTokenListener listener) {
        // The listener is called at once on the caller's thread with result "0", so a token
        // request completes before getSSOTokenForWeb returns.
        listener.onComplete("0", ssoToken);
    }
}
