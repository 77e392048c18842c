/*
 * Exercises HTTPClientImpl against a LoopbackServer. A POST passes through interceptors in
 * priority order, the server receives the processed copy of the request with its query encoded,
 * and the answer reaches the enqueued callback. A malformed URL comes back from execute as an
 * INVALID_REQUEST_URL error. headerInterceptor makes interceptors that only add one header on the
 * request side, so the header value the server receives shows the order in which the interceptors
 * ran.
 */
package com.garbelix.sdk.service.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.sun.net.httpserver.HttpExchange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HTTPClientImplTest {

    /**
     * Adds the given header to every request it sees, leaves responses and exceptions alone and
     * returns the priority it was given.
     */
    private static HTTPInterceptor headerInterceptor(final String name, final String value, final int priority) {
        return new HTTPInterceptor() {
            @Override
            public void interceptRequest(HTTPRequest request) {
                request.getHeaders().addHeader(name, value);
            }

            @Override
            public void interceptResponse(HTTPRequest request, HTTPRequest processedRequest, HTTPResponse response) {
            }

            @Override
            public void interceptException(HTTPRequest request, HTTPRequest processedRequest, HTTPException exception) {
            }

            @Override
            public int priority() {
                return priority;
            }
        };
    }

    @Before
    public void startApplication() {
        // Hands the application to GPCBaseApplication before any client is made.
        com.garbelix.util.backgroundcheck.GPCBaseApplication.onApplicationCreate(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void postRunsThroughInterceptorsByPriorityAndDeliversTheAnswer() throws Exception {
        // The server answers every request with 200 and the given body, and queues each exchange
        // in requests.
        try (LoopbackServer server = new LoopbackServer(200, "{\"ok\":1}")) {
            HTTPClientImpl client = new HTTPClientImpl();
            // the higher priority runs first, so the lower one's value stays
            client.addHTTPInterceptor(headerInterceptor("X-Order", "low", 1));
            // Registered in the reverse of run order, so the result shows sorting by priority
            // rather than by insertion.
            client.addHTTPInterceptor(headerInterceptor("X-Order", "high", 50));
            // The query map {"q": "a b"} is encoded into the URL, which gives q=a+b as asserted
            // below; the body is built from its own map.
            HTTPRequest request = new HTTPRequest.Builder()
                    .url(server.url() + "/echo", Collections.singletonMap("q", "a b"))
                    .method("POST")
                    .requestConfig(new com.garbelix.sdk.service.network.http.request.HTTPRequestConfig())
                    .body(new HTTPRequestStringBody(Collections.singletonMap("k", "v")))
                    .build();
            final AtomicReference<HTTPResponse> answer = new AtomicReference<>();
            // The callback may run after enqueue returns, so the answer is passed through an
            // AtomicReference and awaited.
            client.request(request).enqueue(new HTTPCallback() {
                @Override
                public void onResponse(HTTPRequest r, HTTPResponse response) {
                    answer.set(response);
                }

                @Override
                public void onConnectionError(HTTPRequest r, HTTPException exception) {
                    // A connection error fails the test from inside the callback.
                    throw new AssertionError(exception);
                }
            });
            LoopbackServer.await(() -> answer.get() != null);

            assertEquals(200, answer.get().getCode());
            assertEquals("{\"ok\":1}", answer.get().getBody().getString());
            // Polls with a timeout so a missing request fails the test instead of hanging it.
            HttpExchange received = server.requests.poll(1, TimeUnit.SECONDS);
            assertEquals("low", received.getRequestHeaders().getFirst("X-Order"));
            assertEquals("q=a+b", received.getRequestURI().getRawQuery());
            // the caller's request is left as it was; the sent copy is the processed one
            assertNull(request.getHeaders().get("X-Order"));
            assertEquals("low", request.getProcessedRequest().getHeaders().get("X-Order"));
        }
    }

    @Test
    public void malformedUrlIsReportedAsInvalidRequestUrl() {
        HTTPRequest request = new HTTPRequest.Builder().url("not a url").method("GET").build();
        // execute returns the bad URL as an error inside the result instead of throwing.
        HTTPResult result = new HTTPClientImpl().request(request).execute();
        assertEquals(HTTPExceptionCode.INVALID_REQUEST_URL, result.getException().getError());
    }
}
