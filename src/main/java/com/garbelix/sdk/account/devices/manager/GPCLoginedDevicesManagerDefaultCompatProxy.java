/*
 * Default proxy that reads the user id from the current session and the game id from the shared
 * configuration, both at call time; token handling is inherited.
 */
package com.garbelix.sdk.account.devices.manager;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenDefaultCompatProxy;

/**
 * The current session's token and user, and the configured game.
 */
public class GPCLoginedDevicesManagerDefaultCompatProxy extends GPCSSOTokenDefaultCompatProxy
        implements GPCLoginedDevicesManagerCompatProxy {

    @Override
    public String getTag() {
        return "TAG_LOGINED_DEVICES";
    }

    @Override
    public String getUserId() {
        GPCSession session = GPCSessionManager.sharedInstance().currentSession();
        // With no current session the user id is an empty string, not null.
        return session != null ? session.getUserId() : "";
    }

    @Override
    public String getGameId() {
        return GPCConfigurationManager.sharedInstance().configuration().getGameId();
    }
}
