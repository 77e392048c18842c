package com.garbelix.sdk.ingamereporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.ingamereporting.bean.GPCRuleViolation;
import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPCInGameReportingTest {

    @Before
    public void startWithASession() {
        GPCBaseApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        GPCConfigurationManager.sharedInstance().configuration().setGameId("1051029902");
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
        GPCSessionManager.sharedInstance().onDestroy();
        GPCSessionManager.sharedInstance().quickCreate(GPCSDKConstant.GPCLoginType.GOOGLE_PLAY, "20001", "access-key", true, "1", "", "");
    }

    @After
    public void endSession() {
        GPCSessionManager.sharedInstance().onDestroy();
    }

    @Test
    public void aPlayerIsReportedByTheSessionsUser() throws Exception {
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            final List<GPCException> outcome = new ArrayList<>();

            new GPCInGameReporting().report("s12", "40007", 3, new GPCRuleViolation("bot play"), outcome::add);

            LoopbackServer.await(() -> !outcome.isEmpty());
            assertFalse(outcome.get(0).isOccurred());
            LoopbackPlatform.Request request = platform.next();
            assertEquals("/report_center/in_game_reporting/report", request.path);
            assertEquals("20001", request.field("user_id"));
            assertEquals("40007", request.field("player_id"));
            assertEquals("s12", request.field("server_id"));
            assertEquals("3", request.field("rule_id"));
            assertEquals("bot play", request.field("description"));
        }
    }
}
