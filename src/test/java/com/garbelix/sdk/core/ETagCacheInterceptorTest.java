/*
 * Checks that ETagCacheInterceptor, added to an HTTPClientImpl, keeps the body of a first GET and
 * hands it back when the server later answers 304. The second request must send If-None-Match with
 * the tag "\"v1\"", which the loopback server's first answer carried. The answer keeps its 304
 * code but gets the cached body.
 */
package com.garbelix.sdk.core;

import static org.junit.Assert.assertEquals;

import com.garbelix.sdk.service.network.http.HTTPClientImpl;
import com.garbelix.sdk.service.network.http.HTTPResult;
import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.sun.net.httpserver.HttpExchange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ETagCacheInterceptorTest {

    @Before
    public void startApplication() {
        // The application is created and the modules pre-initialised before any client is built,
        // in this order.
        com.garbelix.util.backgroundcheck.GPCBaseApplication.onApplicationCreate(org.robolectric.RuntimeEnvironment.getApplication());
        com.garbelix.sdk.utils.modules.ModulesManager.onPreInit(org.robolectric.RuntimeEnvironment.getApplication(),
                com.garbelix.sdk.GPCConfigurationManager.sharedInstance().configuration());
    }

    @Test
    public void notModifiedAnswerGetsTheCachedBody() throws Exception {
        try (LoopbackServer server = new LoopbackServer(200, "{\"items\":[1,2]}")) {
            HTTPClientImpl client = new HTTPClientImpl();
            client.addHTTPInterceptor(new ETagCacheInterceptor());
            String url = server.url() + "/items";

            HTTPResult first = client.request(new HTTPRequest.Builder().url(url).method("GET").build()).execute();
            assertEquals("{\"items\":[1,2]}", first.getResponse().getBody().getString());

            // The status is switched to 304 and the recorded exchanges are cleared, so the poll
            // below returns the second request.
            server.status = 304;
            server.requests.clear();
            HTTPResult second = client.request(new HTTPRequest.Builder().url(url).method("GET").build()).execute();
            // Waits up to a second for the exchange; a null there would fail on the header read.
            HttpExchange sent = server.requests.poll(1, TimeUnit.SECONDS);
            assertEquals("\"v1\"", sent.getRequestHeaders().getFirst("If-None-Match"));
            assertEquals(304, second.getResponse().getCode());
            assertEquals("{\"items\":[1,2]}", second.getResponse().getBody().getString());
        }
    }
}
