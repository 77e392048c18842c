/*
 * Tests the shared session manager against the app's stored preferences and a loopback member
 * service. Each test starts from an empty current session, because the manager is one shared
 * instance whose state would otherwise carry over. The first test writes a session, drops it from
 * memory and reads it back. The token tests go through requestSSOTokenForWeb with a local platform
 * answering the member service. The two requestToken helpers turn that asynchronous listener into
 * a blocking call.
 */
package com.garbelix.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.notification.GPCNotificationCenter;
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
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GPCSessionManagerTest {

    /**
     * Read when JUnit builds the test instance, before any test body changes the default, so it
     * holds the zone that restoreZone puts back.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();
    /**
     * The same singleton in every test of the run, so onDestroy in both setup and teardown keeps
     * one test's session from reaching the next.
     */
    private final GPCSessionManager manager = GPCSessionManager.sharedInstance();

    @Before
    public void startApplication() {
        GPCBaseApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
        manager.onDestroy();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
        manager.onDestroy();
    }

    @Test
    public void sessionIsStoredRestoredAsCurrentAndInvalidated() {
        // a device east of UTC: the expiry is written and read back in the device's zone
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Milliseconds, unlike the seconds used for token expiry below: now plus 3,600,000 ms is
        // one hour ahead.
        long inAnHour = System.currentTimeMillis() + 3600_000L;
        GPCSession created = manager.quickCreate(GPCSDKConstant.GPCLoginType.GOOGLE_PLAY, "20001", "access-key", true,
                String.valueOf(inAnHour), "", "");
        assertTrue(created.isValid());
        assertFalse(created.isSessionExpired());

        // Clears only the in-memory session and leaves the stored copy, which is what
        // restoreAsCurrent reads back.
        manager.onDestroy();
        assertNull(manager.currentSession());
        GPCSession restored = manager.restoreAsCurrent();
        // Restoring also makes the restored session the current one, not only returns it.
        assertSame(restored, manager.currentSession());
        assertEquals(GPCSDKConstant.GPCLoginType.GOOGLE_PLAY, restored.getLoginType());
        assertEquals("20001", restored.getUserId());
        assertEquals("access-key", restored.getAccesskey());
        assertTrue(restored.isValid());
        assertFalse(restored.isSessionExpired());

        final List<String> posted = new ArrayList<>();
        GPCNotificationCenter.Observer observer = notification -> posted.add(notification.getName());
        // Collects notification names so the test can show that invalidation posts exactly one
        // notice.
        ModulesManager.notificationCenter().addObserver("session_has_been_invalid", observer);
        try {
            manager.invalidateCurrentSession();
        } finally {
            // Removed in finally so the observer stays out of later tests even when invalidation
            // throws.
            ModulesManager.notificationCenter().removeObserver("session_has_been_invalid", observer);
        }
        assertEquals("[session_has_been_invalid]", posted.toString());
        // The invalidated session stays current but expired, and after another restore it is still
        // expired, so invalidation is written to storage too.
        assertTrue(manager.currentSession().isSessionExpired());
        manager.onDestroy();
        assertTrue(manager.restoreAsCurrent().isSessionExpired());
    }

    @Test
    public void restoringWithNothingStoredGivesAnInvalidSession() {
        // Mode 0 and a synchronous commit() leave both stores empty at once, so restore has
        // nothing to read and builds a session of type NONE instead of returning null.
        RuntimeEnvironment.getApplication().getSharedPreferences("gpcsdk_session", 0).edit().clear().commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("gpcsdk_session_secret", 0).edit().clear().commit();
        GPCSession restored = manager.restoreAsCurrent();
        assertEquals(GPCSDKConstant.GPCLoginType.NONE, restored.getLoginType());
        assertFalse(restored.isValid());
    }

    @Test
    public void sessionWithoutAnAccessKeyIsNotValid() {
        // a login that has filled in the player but got no access key yet
        GPCSession session = new GPCSession();
        session.setLoginType(GPCSDKConstant.GPCLoginType.GOOGLE_PLAY);
        session.setUserId("20001");
        assertFalse(session.isValid());
    }

    @Test
    public void webSSOTokenComesFromTheMemberServiceAndIsReusedWhileValid() throws Exception {
        // Seconds, because expires_at is compared as epoch seconds: now plus 3600 s.
        long inAnHour = System.currentTimeMillis() / 1000 + 3600;
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            platform.answer("/ums/member/sso_token", "{\"error\":{\"code\":0},\"data\":{\"token\":\"web-sso\",\"expires_at\":" + inAnHour + "}}");
            // as the game does on its session message (HandlerMisc.onUpdateGrcSession)
            GPCSession session = manager.quickCreate(GPCSDKConstant.GPCLoginType.GOOGLE_PLAY, "20001", "access-key", true, "1", "", "");

            // The first call has no cached token, so it asks the member service and passes the
            // session's access key as access_token.
            assertEquals("web-sso", requestToken(session));
            LoopbackPlatform.Request request = platform.next();
            assertEquals("/ums/member/sso_token", request.path);
            assertTrue(request.query, request.query.contains("access_token=access-key"));

            // While expires_at is still ahead, the cached token is handed back and no request
            // reaches the service.
            assertEquals("web-sso", requestToken(session));
            assertTrue(platform.requests.isEmpty());
            manager.onDestroy();
            // The token survives onDestroy and restore, so it is stored with the session.
            assertEquals("web-sso", manager.restoreAsCurrent().getWebSSOToken());
        }
    }

    @Test
    public void expiredTokenIsStillHandedOutWhenTheServiceRefusesANewOne() throws Exception {
        // An hour in the past, so the first token is already expired when it arrives.
        long anHourAgo = System.currentTimeMillis() / 1000 - 3600;
        GPCSession session = manager.quickCreate(GPCSDKConstant.GPCLoginType.GOOGLE_PLAY, "20001", "access-key", true, "1", "", "");
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            platform.answer("/ums/member/sso_token", "{\"error\":{\"code\":0},\"data\":{\"token\":\"old-sso\",\"expires_at\":" + anHourAgo + "}}");
            // Even expired, the token the service gave is returned and kept in the session.
            assertEquals("old-sso", requestToken(session));
        }
        // A fresh platform, so the next request gets the refusal instead of the earlier answer.
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            platform.answer("/ums/member/sso_token", "{\"error\":{\"code\":1301,\"message\":\"busy\"}}");
            final AtomicReference<GPCException> error = new AtomicReference<>();
            // With a cached token in hand the refusal is not passed on: the old token comes back
            // with an exception that reports no error.
            assertEquals("old-sso", requestToken(session, error));
            assertFalse(error.get().isOccurred());
            manager.onDestroy();
            // A different user with no cached token, so the same refusal now yields no token at
            // all.
            session = manager.quickCreate(GPCSDKConstant.GPCLoginType.GOOGLE_PLAY, "20002", "other-key", true, "1", "", "");
            assertNull(requestToken(session, error));
            // The readable code ends in the service's own 1301.
            assertEquals("115004-1301", error.get().getReadableUniqueCode());
        }
    }

    /**
     * Supplies a throwaway error holder for callers that only want the token.
     */
    private static String requestToken(GPCSession session) throws InterruptedException {
        return requestToken(session, new AtomicReference<>());
    }

    /**
     * Blocks until the listener runs, then returns the token it gave. It waits on the error, not
     * the token, so it relies on the listener always passing an exception object, with isOccurred
     * false on success; a null token is then a valid result. Clearing error first keeps a value
     * from an earlier call from ending the wait at once.
     */
    private static String requestToken(GPCSession session, final AtomicReference<GPCException> error) throws InterruptedException {
        final AtomicReference<String> token = new AtomicReference<>();
        error.set(null);
        session.requestSSOTokenForWeb("GPCSDK_TSH", new GPCSession.GPCRequestSSOTokenForWebListener() {
            @Override
            public void onComplete(GPCException exception, String ssoToken) {
                token.set(ssoToken);
                error.set(exception);
            }
        });
        LoopbackServer.await(() -> error.get() != null);
        return token.get();
    }
}
