/*
 * Runs the guest login and email password reset scenes of the account guideline against a loopback
 * member service. Both scenes' callbacks append to one results list, and each step waits until the
 * list reaches the next size, so results.get(n) holds the outcome of the n-th call. The shared
 * session is cleared before and after each test, because the guest scene makes its account the
 * current session.
 */
package com.garbelix.sdk.accountmanagementguideline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.account.emailauthentication.GPCAccountEmailAuthentication.GPCCandidateState;
import com.garbelix.sdk.accountmanagementguideline.loginscene.GPCGuestLoginScene;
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
public class GPCAccountManagementGuidelineTest {

    /**
     * New for each test, as JUnit builds a test instance per method.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void startApplication() {
        GPCBaseApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
        GPCSessionManager.sharedInstance().onDestroy();
    }

    @After
    public void endSession() {
        GPCSessionManager.sharedInstance().onDestroy();
    }

    /** A device with no account yet: the check finds none, then a guest account is made and becomes the session. */
    @Test
    public void guestSceneCreatesTheDevicesAccount() throws Exception {
        GPCGuestLoginScene scene = new GPCAccountManagementGuideline(new GPCLogin(RuntimeEnvironment.getApplication())).guestLoginScene();
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            // A bound user_id of 0 is reported as no account: alreadyHaveAccount false and account
            // name "0".
            platform.answer("/ums/member/binding/guest", "{\"error\":{\"code\":0},\"data\":{\"user_id\":0}}");
            // The guest answer gives the user id, access key and token info the new session is
            // built from.
            platform.answer("/ums/member/guest", "{\"error\":{\"code\":0},\"data\":{\"user_id\":\"20001\",\"access_token\":\"guest-key\","
                    + "\"token_info\":{\"type\":\"guest\",\"lifecycle\":3600,\"key\":\"sso\"}}}");

            scene.checkCandidate((error, alreadyHaveAccount, accountName) -> results.add(alreadyHaveAccount + " " + accountName + " " + error.isNone()));
            LoopbackServer.await(() -> results.size() == 1);
            assertEquals("false 0 true", results.get(0));

            scene.createAndLogin((error, session) -> results.add(session));
            LoopbackServer.await(() -> results.size() == 2);
            GPCSession session = (GPCSession) results.get(1);
            // The created session is also made the current one.
            assertSame(GPCSessionManager.sharedInstance().currentSession(), session);
            assertEquals("20001", session.getUserId());
            assertEquals("guest-key", session.getAccesskey());
            assertEquals(GPCSDKConstant.GPCLoginType.GUEST, session.getLoginType());
            // The binding check goes first, then the guest creation, each once.
            assertEquals("/ums/member/binding/guest", platform.next().path);
            assertEquals("/ums/member/guest", platform.next().path);
        }
    }

    /** The reset scene asks whether the email is bound: a bound one can't be a candidate, and a refusal keeps its 1107xx code. */
    @Test
    public void emailResetSceneChecksTheEmailsBinding() throws Exception {
        GPCEmailPasswordResetScene scene = new GPCAccountManagementGuideline(new GPCLogin(RuntimeEnvironment.getApplication())).emailPasswordResetScene();
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            // A nonzero user_id means the email is already bound, so it is reported UNAVAIABLE
            // with no error.
            platform.answer("/ums/member/binding/email", "{\"error\":{\"code\":0},\"data\":{\"user_id\":20001}}");
            scene.checkCandidate("player@example.com", (error, state) -> results.add(state + " " + error.isNone()));
            LoopbackServer.await(() -> results.size() == 1);
            assertEquals(GPCCandidateState.UNAVAIABLE + " true", results.get(0));
            String query = platform.next().query;
            // The "@" of the address is percent-encoded in the query.
            assertTrue(query, query.contains("email=player%40example.com"));

            // The next request to this path gets the refusal instead.
            platform.answer("/ums/member/binding/email", "{\"error\":{\"code\":3}}");
            // Reports the scene's own code and the service's code wrapped beneath it.
            scene.checkCandidate("player@example.com", (error, state) -> results.add(state + " " + error.getCode() + " " + error.getUnderlyingException().getCode()));
            LoopbackServer.await(() -> results.size() == 2);
            // A refusal also leaves the state UNAVAIABLE; the outer code is 110704 and the
            // service's 3 sits underneath.
            assertEquals(GPCCandidateState.UNAVAIABLE + " 110704 3", results.get(1));
        }
    }
}
