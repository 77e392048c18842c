/*
 * Supplies agreement-signing data from the shared configuration and the current session, reusing
 * the SSO-token default proxy for everything else and overriding only its tag.
 */
package com.garbelix.sdk.agreementsigning;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenDefaultCompatProxy;

/**
 * 数据兼容代理类
 */
public final class GPCAgreementSigningDefaultCompatProxy extends GPCSSOTokenDefaultCompatProxy
        implements GPCAgreementSigningCompatProxy {

    @Override
    public String getGameId() {
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        // A missing game id becomes an empty string, so callers can concatenate it without a null
        // check.
        return gameId == null ? "" : gameId;
    }

    @Override
    public String getSecretKey() {
        return GPCConfigurationManager.sharedInstance().configuration().getSecretKey();
    }

    @Override
    public String getTag() {
        return "TAG_AGREEMENT_SIGNING";
    }

    @Override
    public String getUserID() {
        // Returns null when no session is active; unlike getGameId, this value is not defaulted to
        // an empty string.
        GPCSession session = GPCSessionManager.sharedInstance().currentSession();
        return session != null ? session.getUserId() : null;
    }
}
