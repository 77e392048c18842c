/*
 * A JUnit rule that starts the SDK modules for one game and makes a fresh Google Play session for
 * the given user before each test, then ends it after the test.
 */
package com.garbelix.sdk;

import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the SDK's modules started for game 1051029902, with a Google Play session of the
 * user as the current one; the session ends after the test.
 */
public class SessionRule extends ExternalResource {

    private final String userId;

    public SessionRule(String userId) {
        this.userId = userId;
    }

    @Override
    protected void before() {
        GPCBaseApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        // The game id is set before onPreInit so that the modules start for this game.
        GPCConfigurationManager.sharedInstance().configuration().setGameId("1051029902");
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
        // Any session left over from an earlier test is ended first, so quickCreate starts from
        // none.
        GPCSessionManager.sharedInstance().onDestroy();
        GPCSessionManager.sharedInstance().quickCreate(GPCSDKConstant.GPCLoginType.GOOGLE_PLAY, userId, "access-key", true, "1", "", "");
    }

    @Override
    protected void after() {
        GPCSessionManager.sharedInstance().onDestroy();
    }
}
