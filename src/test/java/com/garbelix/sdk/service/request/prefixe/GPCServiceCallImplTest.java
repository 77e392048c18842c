/*
 * Checks that GPCServiceCallImpl tries the URL prefixes in order. The first prefix points at a
 * closed port and the second at a LoopbackServer, so the request to /client/profile must fail over
 * to the live prefix and return its body. The test then checks that the server received the path
 * unchanged. It also checks that the live LinkInfo is kept as the picked prefix for RuleType.UMS
 * in the URL builder manager that ModulesManager shares. The setup runs the application and module
 * start hooks before each test.
 */
package com.garbelix.sdk.service.request.prefixe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.helper.prefixengine.RuleType;
import com.garbelix.sdk.service.helper.prefixengine.cgi.CGIServiceURLBuilder;
import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.utils.modules.ModulesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GPCServiceCallImplTest {

    @Before
    public void startApplication() {
        com.garbelix.util.backgroundcheck.GPCBaseApplication.onApplicationCreate(org.robolectric.RuntimeEnvironment.getApplication());
        com.garbelix.sdk.utils.modules.ModulesManager.onPreInit(org.robolectric.RuntimeEnvironment.getApplication(),
                com.garbelix.sdk.GPCConfigurationManager.sharedInstance().configuration());
    }

    @Test
    public void fallsThroughToTheNextPrefixAndRemembersTheOneThatAnswered() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try (LoopbackServer server = new LoopbackServer(200, "{\"data\":1}")) {
            CGIServiceURLBuilder urlBuilder = new CGIServiceURLBuilder();
            LinkInfo live = new LinkInfo(server.url());
            // The order matters: putting the closed prefix first forces one failed attempt before
            // the live prefix is used.
            urlBuilder.setPrefixes(Arrays.asList(new LinkInfo("http://127.0.0.1:" + closedPort), live));
            final AtomicReference<GPCException> error = new AtomicReference<>();
            final AtomicReference<String> data = new AtomicReference<>();
            GPCServiceRequest request = new GPCServiceRequest.Builder("/client/profile", urlBuilder)
                    .method(GPCServiceRequest.RequestMethod.GET)
                    .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                        @Override
                        public void onFinished(GPCException exception, String response) {
                            data.set(response);
                            error.set(exception);
                        }
                    })
                    .build();

            new GPCServiceCallImpl(RuntimeEnvironment.getApplication(), "1051029902", "secret").call(request);
            // The listener gets an exception object even on success, so waiting for a non-null
            // value covers both outcomes.
            LoopbackServer.await(() -> error.get() != null);

            assertFalse(error.get().isOccurred());
            assertEquals("{\"data\":1}", data.get());
            // poll waits up to 1 s. A null result, meaning no request reached the live server,
            // makes this line throw.
            assertEquals("/client/profile", server.requests.poll(1, TimeUnit.SECONDS).getRequestURI().getPath());
            // Reads the shared ModulesManager state, so the chosen prefix outlives the call that
            // chose it.
            assertEquals(live, ModulesManager.serviceURLBuilderManager().getPickPrefix(RuleType.UMS));
        }
    }
}
