/*
 * Sends an in-game report through LoopbackPlatform. The report must reach the report path as a
 * form carrying the session's user id from SessionRule and the reported player, server, rule id
 * and description. report takes server id, player id, rule id, the violation and a callback given
 * the exception; isOccurred false there means the report went through.
 */
package com.garbelix.sdk.ingamereporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.SessionRule;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.ingamereporting.bean.GPCRuleViolation;
import com.garbelix.sdk.service.network.http.LoopbackServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPCInGameReportingTest {

    @Rule
    public final SessionRule session = new SessionRule("20001");

    @Test
    public void aPlayerIsReportedByTheSessionsUser() throws Exception {
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            final List<GPCException> outcome = new ArrayList<>();

            new GPCInGameReporting().report("s12", "40007", 3, new GPCRuleViolation("bot play"), outcome::add);

            // The callback comes back asynchronously, so the checks wait for it.
            LoopbackServer.await(() -> !outcome.isEmpty());
            assertFalse(outcome.get(0).isOccurred());
            LoopbackPlatform.Request request = platform.next();
            assertEquals("/report_center/in_game_reporting/report", request.path);
            assertEquals("20001", request.field("user_id"));
            assertEquals("40007", request.field("player_id"));
            assertEquals("s12", request.field("server_id"));
            // The rule id is sent as decimal text.
            assertEquals("3", request.field("rule_id"));
            assertEquals("bot play", request.field("description"));
        }
    }
}
