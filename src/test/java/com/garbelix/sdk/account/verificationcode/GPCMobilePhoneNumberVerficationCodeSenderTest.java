/*
 * Checks that sending a phone verification code reports success to the caller. A local server
 * answering status 200 with error code 0 is picked as the UMS host, and the sender is built for
 * the BIND scene. The test waits for the callback, then reads the request the server got.
 */
package com.garbelix.sdk.account.verificationcode;

import static org.junit.Assert.assertEquals;

import com.garbelix.sdk.SessionRule;
import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.helper.prefixengine.RuleType;
import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GPCMobilePhoneNumberVerficationCodeSenderTest {

    @Rule
    public final SessionRule session = new SessionRule("20001");

    @After
    public void forgetPickedHosts() {
        // Forgets the picked hosts so later tests don't reach this closed server.
        ModulesManager.serviceURLBuilderManager().onDestroy();
    }

    /** The code is sent to the phone: the caller is told so, without an error. */
    @Test
    public void aSentCodeIsReportedToTheCaller() throws Exception {
        try (LoopbackServer server = new LoopbackServer(200, "{\"error\":{\"code\":0},\"data\":{}}")) {
            // Every UMS request in this test goes to the local server.
            ModulesManager.serviceURLBuilderManager().setPickPrefix(RuleType.UMS, new LinkInfo(server.url()));
            final AtomicReference<Boolean> failed = new AtomicReference<>();
            new GPCMobilePhoneNumberVerficationCodeSender("+15550100",
                    GPCMobilePhoneNumberVerficationCodeSender.GPCMobilePhoneNumberVerficationCodeSceneType.BIND)
                    .send((exception, result) -> failed.set(exception.isOccurred()));

            // failed holds isOccurred, so FALSE means the callback ran without an error.
            LoopbackServer.await(() -> failed.get() != null);
            assertEquals(Boolean.FALSE, failed.get());
            // If no request arrived within one second, poll gives null and the test fails on the
            // next line.
            HttpExchange request = server.requests.poll(1, TimeUnit.SECONDS);
            assertEquals("/public/sendVerificationCodeMsg", request.getRequestURI().getPath());
        }
    }
}
