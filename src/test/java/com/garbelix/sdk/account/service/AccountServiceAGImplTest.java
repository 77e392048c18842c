/*
 * Checks that a refused access key verification reaches the caller as a failure. The rule gives
 * the test a session for user "20001", and a loopback platform answers the access token lookup
 * with error 910.
 */
package com.garbelix.sdk.account.service;

import static org.junit.Assert.assertEquals;

import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.SessionRule;
import com.garbelix.sdk.service.network.http.LoopbackServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceAGImplTest {

    @Rule
    public final SessionRule session = new SessionRule("20001");

    /** The server says the access key is no longer valid: the caller gets a failed verification. */
    @Test
    public void anExpiredAccessKeyFailsTheVerification() throws Exception {
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            platform.answer("/ums/member/access_token/get", "{\"error\":{\"code\":910,\"message\":\"token expired\"}}");
            final AtomicReference<String> outcome = new AtomicReference<>();
            // Joins the callback's three values into one string so a single assert covers them;
            // exception must be non-null even here.
            new AccountServiceAGImpl().requestVerifyAccessKey("access-key",
                    (exception, isSucceed, data) -> outcome.set(exception.getReadableUniqueCode() + " " + isSucceed + " " + data));

            LoopbackServer.await(() -> outcome.get() != null);
            // The readable code ends in the server's 910, isSucceed is false and data is null.
            assertEquals("111904-910 false null", outcome.get());
            assertEquals("/ums/member/access_token/get", platform.next().path);
        }
    }
}
