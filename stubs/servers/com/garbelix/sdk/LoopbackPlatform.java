package com.garbelix.sdk;

import com.garbelix.sdk.service.helper.prefixengine.LinkInfo;
import com.garbelix.sdk.service.helper.prefixengine.RuleType;
import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the platform's API gateway (the maker's server), built for the tests and the start,
 * not into the app: an HTTP server on 127.0.0.1. It answers each path with the body set for it
 * ({"error":{"code":0},"data":{}} otherwise), keeps the requests it got, and the SDK's gateway
 * prefix setting is pointed at it while it runs (and cleared when it closes).
 */
public class LoopbackPlatform implements AutoCloseable {

    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /**
         * The value of a field of the form body; null when it was not sent.
         */
        public String field(String name) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }

    public final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LoopbackPlatform() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            byte[] answer = answers.getOrDefault(path, "{\"error\":{\"code\":0},\"data\":{}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
            requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body));
        });
        server.start();
        ModulesManager.serviceURLBuilderManager().setPickPrefix(RuleType.APIGATEWAY,
                new LinkInfo(url()));
        ModulesManager.serviceFactory().onGameIdChange(null, null);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void answer(String path, String body) {
        answers.put(path, body);
    }

    /**
     * The next request, running the main looper (where results are posted) while waiting.
     */
    public Request next() throws InterruptedException {
        LoopbackServer.await(() -> !requests.isEmpty());
        return requests.poll();
    }

    @Override
    public void close() {
        server.stop(0);
        ModulesManager.serviceURLBuilderManager().onDestroy();
        ModulesManager.serviceFactory().onGameIdChange(null, null);
    }
}
