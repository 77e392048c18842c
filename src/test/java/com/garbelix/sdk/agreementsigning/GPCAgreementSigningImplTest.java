/*
 * Tests agreement signing against a loopback member service, using the session that SessionRule
 * sets up. The check helper sends one known version map and blocks for the status. From there the
 * tests follow a pending answer through to signing, a signed answer to a postponed check and then
 * terminate, and a guardian answer to the verification page it opens. Sign and terminate each
 * fetch a web SSO token before their own request, while the check sends none, so the assertions
 * expect sso_token before agree and disagree but CHECK first. Requests are read off the platform
 * in order, so each next() must match the call that made it.
 */
package com.garbelix.sdk.agreementsigning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.SessionRule;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.agreementsigning.auth.GPCGuardianVerification;
import com.garbelix.sdk.agreementsigning.auth.GPCGuardianVerificationPanelListener;
import com.garbelix.sdk.agreementsigning.bean.GPCAgreementSigningStatus;
import com.garbelix.sdk.agreementsigning.bean.GPCGuardianVerificationChildhood;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.misc.AgreementSigningStateRecord;
import com.garbelix.sdk.service.network.http.LoopbackServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GPCAgreementSigningImplTest {

    /**
     * Path of the pending-agreements check, used both to answer and to match requests.
     */
    private static final String CHECK = "/ums/policy/v2/has_agreed";
    /**
     * A pending answer with popupType 1, region FR, two policies (id 7 version "3" innerVersion 2,
     * id 8 version "5" innerVersion 1) and the popup labels.
     */
    private static final String PENDING = "{\"error\":{\"code\":0},\"data\":{\"popupType\":1,\"userRegion\":\"FR\",\"policies\":["
            + "{\"id\":7,\"title\":\"Terms\",\"type\":1,\"typeLabel\":\"Terms of Service\",\"version\":\"3\",\"innerVersion\":2,\"url\":\"https://t\"},"
            + "{\"id\":8,\"title\":\"Privacy\",\"type\":2,\"typeLabel\":\"Privacy Policy\",\"version\":\"5\",\"innerVersion\":1,\"url\":\"https://p\"}],"
            + "\"displayLabels\":{\"popupTitle\":\"Our terms\",\"popupMessage\":\"Please read\",\"labelOfAgreeButton\":\"Agree\"}}}";

    /**
     * The shared session manager, used to reach the session the rule set up.
     */
    private final GPCSessionManager manager = GPCSessionManager.sharedInstance();

    @Rule
    public final SessionRule session = new SessionRule("20001");

    @Test
    public void pendingAgreementsAreFetchedAndSigned() throws Exception {
        long inAnHour = System.currentTimeMillis() / 1000 + 3600;
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            platform.answer("/ums/member/sso_token", "{\"error\":{\"code\":0},\"data\":{\"token\":\"web-sso\",\"expires_at\":" + inAnHour + "}}");
            platform.answer(CHECK, PENDING);
            GPCAgreementSigningV2 signing = new GPCAgreementSigningImpl(GPCAgreementSigningImpl.INFORM_TYPE_ASAP);

            GPCAgreementSigningStatus status = check(signing);
            LoopbackPlatform.Request request = platform.next();
            assertEquals(CHECK, request.path);
            // Decodes the query and keeps only the versions pair: the map {"1":"3"} goes out as
            // JSON.
            assertEquals("versions={\"1\":\"3\"}", decoded(request.query).replaceAll(".*(versions=[^&]*).*", "$1"));
            assertEquals(GPCAgreementSigningStatusValue.GPCAgreementSigningStatusShouldRenew, status.getAgreementSigningStatusValue());
            // The localized title comes from displayLabels.popupTitle.
            assertEquals("Our terms", status.getAgreementSigningFile().getLocalizedTitle());
            assertEquals(2, status.getAgreementSigningFile().getAgreements().size());
            // A new record reads FR back, so the region is stored outside the signing object.
            assertEquals("FR", new AgreementSigningStateRecord().getUserRegion());

            final AtomicReference<GPCException> signed = new AtomicReference<>();
            // Signs every agreement in the file.
            signing.sign(status.getAgreementSigningFile().getAgreements(), signed::set);
            LoopbackServer.await(() -> signed.get() != null);
            assertFalse(signed.get().isOccurred());
            assertEquals("/ums/member/sso_token", platform.next().path);
            request = platform.next();
            assertEquals("/ums/policy/agree", request.path);
            String query = decoded(request.query);
            assertTrue(query, query.contains("sso_token=web-sso"));
            // Each policy is sent with only its id, version and innerVersion, in the order the
            // check gave them.
            assertTrue(query, query.contains("policies=[{\"id\":7,\"version\":\"3\",\"innerVersion\":2},{\"id\":8,\"version\":\"5\",\"innerVersion\":1}]"));
        }
    }

    @Test
    public void aSignedAnswerPostponesChecksForADayUntilTheAgreementsAreTerminated() throws Exception {
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            // Code 202 is taken as already signed.
            platform.answer(CHECK, "{\"error\":{\"code\":202}}");
            GPCAgreementSigningV2 signing = new GPCAgreementSigningImpl(GPCAgreementSigningImpl.INFORM_TYPE_ASAP);

            assertEquals(GPCAgreementSigningStatusValue.GPCAgreementSigningStatusSigned, check(signing).getAgreementSigningStatusValue());
            assertEquals(CHECK, platform.next().path);

            // No new answer is set: this check is answered from the earlier signed result, marked
            // postponed with no popup, and the empty request queue below shows it made no request.
            GPCAgreementSigningStatus postponed = check(signing);
            assertEquals(GPCAgreementSigningStatusValue.GPCAgreementSigningStatusShouldRenewButPostponed, postponed.getAgreementSigningStatusValue());
            assertEquals(0, postponed.getPopUp());
            // a check of another inform type is not this feature's: answered without a request
            final AtomicReference<GPCAgreementSigningStatus> kindly = new AtomicReference<>();
            // informKindly calls back before returning, since its status is read without waiting.
            signing.informKindly((error, status) -> kindly.set(status));
            assertEquals(GPCAgreementSigningStatusValue.GPCAgreementSigningStatusNotNeedRequest, kindly.get().getAgreementSigningStatusValue());
            // Gives any stray asynchronous request time to reach the platform before checking that
            // none came.
            Thread.sleep(200);
            assertTrue(platform.requests.isEmpty());

            long inAnHour = System.currentTimeMillis() / 1000 + 3600;
            platform.answer("/ums/member/sso_token", "{\"error\":{\"code\":0},\"data\":{\"token\":\"web-sso\",\"expires_at\":" + inAnHour + "}}");
            final AtomicReference<GPCException> terminated = new AtomicReference<>();
            // Terminate needs the web SSO token answered above before it sends disagree.
            signing.terminate(terminated::set);
            LoopbackServer.await(() -> terminated.get() != null);
            assertFalse(terminated.get().isOccurred());
            assertEquals("/ums/member/sso_token", platform.next().path);
            assertEquals("/ums/policy/disagree", platform.next().path);

            platform.answer(CHECK, PENDING);
            // After terminate the check goes to the server again and sees the pending agreements,
            // so terminate lifts the postponement.
            assertEquals(GPCAgreementSigningStatusValue.GPCAgreementSigningStatusShouldRenew, check(signing).getAgreementSigningStatusValue());
            assertEquals(CHECK, platform.next().path);
        }
    }

    @Test
    public void theGuardianOfAChildOpensTheVerificationPageOfTheAnswer() throws Exception {
        long inAnHour = System.currentTimeMillis() / 1000 + 3600;
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            platform.answer("/ums/member/sso_token", "{\"error\":{\"code\":0},\"data\":{\"token\":\"web-sso\",\"expires_at\":" + inAnHour + "}}");
            // Turns the answer into popupType 2 with a guardian verification block and policy
            // checkboxes; the replacement ends with a comma so the fields after popupType still
            // follow as valid JSON.
            platform.answer(CHECK, PENDING.replace("\"popupType\":1", "\"popupType\":2,"
                    + "\"guardianVerification\":{\"aboveAdolescence\":{\"label\":\"14 or older\",\"value\":1},"
                    + "\"childhood\":{\"label\":\"Under 14\",\"value\":2,\"url\":\"https://guardian.test/verify\",\"status\":0}},"
                    + "\"policyCheckboxes\":[{\"label\":\"Terms\",\"required\":1,\"policyIds\":{\"terms\":7}}]"));
            final AtomicReference<String> token = new AtomicReference<>();
            // Fetches the session's web token first, so the session already holds web-sso when the
            // panel builds its URL.
            manager.currentSession().requestSSOTokenForWeb("GPCSDK_TEST", new GPCSession.GPCRequestSSOTokenForWebListener() {
                @Override
                public void onComplete(GPCException exception, String ssoToken) {
                    token.set(ssoToken);
                }
            });
            LoopbackServer.await(() -> token.get() != null);

            GPCAgreementSigningStatus status = check(new GPCAgreementSigningImpl(GPCAgreementSigningImpl.INFORM_TYPE_ASAP));
            // With popupType 2 the status reports the KR type.
            assertEquals(GPCAgreementSigningStatus.GPCAgreementSigningTypeKR, status.getType());
            GPCGuardianVerificationChildhood childhood = status.getGuardianVerification().getChildhood();
            final AtomicReference<Boolean> shown = new AtomicReference<>(false);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            childhood.showGuardianVerificationPanel(activity, new GPCGuardianVerificationPanelListener() {
                @Override
                public void onShow() {
                    shown.set(true);
                }

                @Override
                public void onClosed() {
                }
            });
            // Runs the main-thread work the panel posted, so onShow has fired before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown.get());
            // Reaches through the childhood's verification to its panel's web view to read the
            // loaded URL.
            WebView page = ((GPCGuardianVerification) childhood.guardianVerification).panel.webViewLayout.getWebView();
            String url = shadowOf(page).getLastLoadedUrl();
            // The page URL is the childhood url with sso_token and the game id added first,
            // followed by more parameters.
            assertTrue(url, url.startsWith("https://guardian.test/verify?sso_token=web-sso&game_id="
                    + new GPCAgreementSigningDefaultCompatProxy().getGameId() + "&"));
        }
    }

    /**
     * Sends the version map {"1":"3"} and blocks until the callback runs. Like the session tests,
     * it waits on the error, so even a successful check must pass a non-null exception; the status
     * is read after.
     */
    private static GPCAgreementSigningStatus check(GPCAgreementSigningV2 signing) throws InterruptedException {
        final AtomicReference<GPCException> error = new AtomicReference<>();
        final AtomicReference<GPCAgreementSigningStatus> result = new AtomicReference<>();
        signing.checkAgreementsPendingSigning(Collections.singletonMap("1", "3"), (e, status) -> {
            result.set(status);
            error.set(e);
        });
        LoopbackServer.await(() -> error.get() != null);
        return result.get();
    }

    /**
     * Decodes as UTF-8 so JSON in the query can be compared as text; a "+" comes back as a space.
     */
    private static String decoded(String query) {
        return URLDecoder.decode(query, StandardCharsets.UTF_8);
    }
}
