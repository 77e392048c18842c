package com.garbelix.sdk.service.network.http;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Shadows;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * Test helper: an HTTP server on 127.0.0.1 that answers every path with one status and body and
 * keeps the requests it got.
 */
public class LoopbackServer implements AutoCloseable {

    /**
     * Filled on the server's handler thread and read by tests, so a test can poll with a timeout
     * for a request that is still in flight.
     */
    public final BlockingQueue<HttpExchange> requests = new LinkedBlockingQueue<>();
    /** The status of the next answers; 304 answers carry no body. */
    public volatile int status;
    private final HttpServer server;

    public LoopbackServer(int status, final String body) throws IOException {
        this.status = status;
        // Port 0 lets the system choose a free port, which url() reads back. A backlog of 0 leaves
        // the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Read once per request, so a test can switch the status between calls, for example
            // from 500 to 200.
            int code = this.status;
            byte[] bytes = code == 304 ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // Reads the request body to its end here, so tests that take the exchange from the
            // queue find that stream already consumed.
            exchange.getRequestBody().readAllBytes();
            // kept before the answer, so a test that got its answer finds the request here
            requests.add(exchange);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.getResponseHeaders().add("ETag", "\"v1\"");
            // A length of -1 tells HttpServer that no body follows. That covers 304 and also any
            // empty body string.
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * Runs the main looper (where results are posted) until done holds, for at most 10 s.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms until a deadline of 10000 ms. On timeout it returns quietly and leaves
        // the failure to the caller's next assertion.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle runs tasks posted between the last idle and the moment the condition became
        // true.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
