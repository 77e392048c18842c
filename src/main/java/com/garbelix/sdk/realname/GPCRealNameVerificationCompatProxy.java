/*
 * Adds the player's ids, access key and web headers to the SSO token proxy, so an implementation
 * other than the default can supply them.
 */
package com.garbelix.sdk.realname;

import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy;

import java.util.Map;

/**
 * Where the real-name verification takes the player's token, ids, access key and the web
 * headers from.
 */
public interface GPCRealNameVerificationCompatProxy extends GPCSSOTokenCompatProxy {

    String getUserId();

    String getGameId();

    String getAccessKey();

    Map<String, String> getCommonWebViewRequestHeaders();
}
