/*
 * Reads every value at call time from the SDK's singletons, so a new session shows on the next
 * call. User id and access key fall back to "" when no session is current. The game id and web
 * headers come straight from the configuration and the service factory.
 */
package com.garbelix.sdk.realname;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenDefaultCompatProxy;
import com.garbelix.sdk.utils.modules.ModulesManager;

import java.util.Map;

/**
 * The current session, the configured game and the SDK's web headers.
 */
public class GPCRealNameVerificationDefaultCompatProxy extends GPCSSOTokenDefaultCompatProxy
        implements GPCRealNameVerificationCompatProxy {

    @Override
    public String getTag() {
        return "TAG_REAL_NAME";
    }

    @Override
    public String getUserId() {
        GPCSession session = GPCSessionManager.sharedInstance().currentSession();
        return session != null ? session.getUserId() : "";
    }

    @Override
    public String getGameId() {
        // Unlike the session getters, this has no null check and needs a configuration to be set.
        return GPCConfigurationManager.sharedInstance().configuration().getGameId();
    }

    @Override
    public String getAccessKey() {
        GPCSession session = GPCSessionManager.sharedInstance().currentSession();
        return session != null ? session.getAccesskey() : "";
    }

    @Override
    public Map<String, String> getCommonWebViewRequestHeaders() {
        return ModulesManager.serviceFactory().getCommonWebViewRequestHeaders();
    }
}
