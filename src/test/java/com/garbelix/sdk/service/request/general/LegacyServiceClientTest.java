/*
 * Checks the error codes of LegacyServiceClient against a port with nothing listening and against
 * a LoopbackServer. A transport failure gives 4000, an answer other than 200 gives 6000, and a 200
 * answer gives an exception that has not occurred. A cached GET that cannot connect reports 4000,
 * with status 0 and a null body and cache. Listeners fire on the main looper, which await pumps.
 */
package com.garbelix.sdk.service.request.general;

import static org.junit.Assert.assertEquals;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.LoopbackServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LegacyServiceClientTest {

    /**
     * Waits until the listener has stored a non-null exception. The test relies on the client
     * always passing an exception object, even on success, where isOccurred is false.
     */
    private static GPCException get(String url) throws InterruptedException {
        final AtomicReference<GPCException> error = new AtomicReference<>();
        new LegacyServiceClient().getRequest(url, null, null, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String result) {
                error.set(exception);
            }
        });
        LoopbackServer.await(() -> error.get() != null);
        return error.get();
    }

    @Before
    public void startApplication() {
        com.garbelix.util.backgroundcheck.GPCBaseApplication.onApplicationCreate(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void transportFailureIs4000AndAnAnswerOtherThan200Is6000() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port that was free a moment ago,
        // so a connection to it is expected to be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("4000", get("http://127.0.0.1:" + closedPort + "/x").getCode());

        try (LoopbackServer server = new LoopbackServer(500, "{}")) {
            assertEquals("6000", get(server.url() + "/x").getCode());
            // The handler reads status on each request, so the same server answers the next call
            // with 200.
            server.status = 200;
            assertEquals(false, get(server.url() + "/x").isOccurred());
        }
    }

    @Test
    public void aCachedGetThatCannotConnectReports4000WithNothingCached() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        final List<String> results = new ArrayList<>();
        final AtomicReference<GPCException> error = new AtomicReference<>();

        new LegacyServiceClient().getRequestWithCache("http://127.0.0.1:" + closedPort + "/x", null, 5000, 5000, null, null,
                (exception, statusCode, body, cached) -> {
                    // Each callback adds one entry, so a single entry in results shows the
                    // listener fired once.
                    results.add(statusCode + " " + body + " " + cached);
                    error.set(exception);
                });

        LoopbackServer.await(() -> error.get() != null);
        // Status 0 together with a null body and a null cache means no answer was received and
        // nothing was served from the cache.
        assertEquals("[0 null null]", results.toString());
        assertEquals("4000", error.get().getCode());
    }
}
