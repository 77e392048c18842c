/*
 * This is the default id source for guardian verification. Both values are read fresh on every
 * call, so a login or logout between calls changes the user id that is returned.
 */
package com.garbelix.sdk.agreementsigning.auth;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;

/**
 * The current session's user and the configured game.
 */
public class GPCGuardianVerificationDefaultCompatProxy implements GPCGuardianVerificationCompatProxy {

    @Override
    public String getUserId() {
        GPCSession session = GPCSessionManager.sharedInstance().currentSession();
        // With no session, the user id is empty text rather than null.
        return session != null ? session.getUserId() : "";
    }

    @Override
    public String getGameId() {
        return GPCConfigurationManager.sharedInstance().configuration().getGameId();
    }
}
