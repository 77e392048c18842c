/*
 * Interface the host game implements. getSSOTokenForWeb gives no return value and answers later
 * through its listener, so callers must wait for onComplete before using a token.
 */
package com.garbelix.operations.compact;

/**
 * What the game gives the SDK: its ids, its secret key and web SSO tokens.
 */
public interface OperationsCompatProxy {

    String getUserId();

    String getGameId();

    String getSecretKey();

    void getSSOTokenForWeb(GetWebSSOTokenListener listener);

    interface GetWebSSOTokenListener {
        /**
         * @param code     an error code or message when no token could be had
         * @param ssoToken the token, empty on failure
         */
        void onComplete(String code, String ssoToken);
    }
}
