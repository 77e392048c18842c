/*
 * Adds game id, secret key and user id accessors to the SSO-token compat proxy contract.
 */
package com.garbelix.sdk.agreementsigning;

import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy;

/**
 * 用于ssotoken兼容代理类
 */
public interface GPCAgreementSigningCompatProxy extends GPCSSOTokenCompatProxy {
    String getGameId();

    String getSecretKey();

    String getUserID();
}
