/*
 * Checks NetTool.httpPost against a local HttpServer: the form fields must arrive in map order as
 * one body, and the server's reply must come back as the return value.
 */
package com.syvitia.bzbee.magiccarddeluxe.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetToolTest {
    @Test
    public void postSendsTheFormAndReturnsTheReply() throws Exception {
        // An array, so the server's handler thread can hand the body back from inside the lambda.
        final String[] body = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/callback", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream stream = exchange.getRequestBody()) {
                stream.transferTo(in);
            }
            body[0] = in.toString("UTF-8");
            byte[] reply = "{\"code\":0,\n\"reason\":\"\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            // LinkedHashMap keeps insertion order, which fixes the order the body is compared in.
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("sku", "gem_pack_1");
            params.put("u_id", "42");

            String reply = NetTool.httpPost("http://127.0.0.1:" + server.getAddress().getPort() + "/callback", params);

            // Every pair, the first included, is prefixed with &, so the body starts with one.
            assertEquals("&sku=gem_pack_1&u_id=42", body[0]);
            // The reply's line break is absent from the result, so its lines come back joined
            // without a separator.
            assertEquals("{\"code\":0,\"reason\":\"\"}", reply);
        } finally {
            server.stop(0);
        }
    }
}
