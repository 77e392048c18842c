/*
 * Checks that a real-name verification state whose answer has no personal id is written to a
 * backup file and then served from it. requestState first gets a web SSO token from
 * /ums/member/sso_token, then passes it as sso_token to /ums/verify/client/get_state. The answer's
 * cache block gives an expiry an hour ahead, so the second requestState is answered from the
 * backup without any request. The session manager is a shared singleton, so each test starts and
 * ends with no session.
 */
package com.garbelix.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationState;
import com.garbelix.sdk.realname.helper.RealNameVerification;
import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GPCRealNameVerificationTest {

    private final GPCSessionManager manager = GPCSessionManager.sharedInstance();

    @Before
    public void startApplication() {
        GPCBaseApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
        // Clears any session left by an earlier test before quickCreate opens a fresh one.
        manager.onDestroy();
    }

    @After
    public void endSession() {
        manager.onDestroy();
    }

    @Test
    public void aStateWithoutPersonalIdIsKeptAndServedFromItsBackup() throws Exception {
        // Epoch seconds one hour from now, used as expires_at for both the SSO token and the state
        // cache, so neither expires during the test.
        long inAnHour = System.currentTimeMillis() / 1000 + 3600;
        manager.quickCreate(GPCSDKConstant.GPCLoginType.GOOGLE_PLAY, "20001", "access-key", true, "1", "", "");
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            platform.answer("/ums/member/sso_token", "{\"error\":{\"code\":0},\"data\":{\"token\":\"web-sso\",\"expires_at\":" + inAnHour + "}}");
            // This answer reads as an authorized minor; its juveniles_level of 2 is checked again
            // on the cached copy.
            platform.answer("/ums/verify/client/get_state", "{\"error\":{\"code\":0},\"data\":{\"state\":1,\"is_adult\":0,"
                    + "\"juveniles_level\":2,\"cache\":{\"duration\":3600,\"expires_at\":" + inAnHour + "}}}");
            RealNameVerification verification = MiscFactory.getRealNameVerification();

            GPCRealNameVerificationResult fetched = requestState(verification);
            assertEquals(GPCRealNameVerificationState.GPCRealNameVerificationAuthorized, fetched.getState());
            assertTrue(fetched.isMinor());
            assertEquals("/ums/member/sso_token", platform.next().path);
            // The second request carries, in its query, the SSO token returned by the first.
            assertTrue(platform.next().query.contains("sso_token=web-sso"));
            // Builds the backup path the way the cache service does, from the user id and the game
            // id.
            final File backup = new File(MiscFactory.getRealNameVerificationCacheService().buildCachePath("20001",
                    new GPCRealNameVerificationDefaultCompatProxy().getGameId()));
            // The backup may be written after the callback has run, so the test waits for the file
            // before asking again.
            LoopbackServer.await(backup::exists);

            GPCRealNameVerificationResult cached = requestState(verification);
            assertEquals(GPCRealNameVerificationState.GPCRealNameVerificationAuthorized, cached.getState());
            assertEquals(2, cached.getJuvenilesLevel());
            // Pauses so that a late request would have reached the platform before the test checks
            // that none was made.
            Thread.sleep(200);
            assertTrue(platform.requests.isEmpty());
        }
    }

    /**
     * Turns the callback into a blocking call. The callback stores the result before the error, so
     * once the error reference is non-null the result is already in place. An error object arrives
     * even on success, and isOccurred tells the outcome.
     */
    private static GPCRealNameVerificationResult requestState(RealNameVerification verification) throws InterruptedException {
        final AtomicReference<GPCException> error = new AtomicReference<>();
        final AtomicReference<GPCRealNameVerificationResult> result = new AtomicReference<>();
        verification.requestState((e, state, timestamp) -> {
            result.set(state);
            error.set(e);
        });
        LoopbackServer.await(() -> error.get() != null);
        assertFalse(error.get().isOccurred());
        return result.get();
    }
}
