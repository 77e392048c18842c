/*
 * Installs a JVM-wide https stream handler once, then reads the port from a system property on
 * every connection. A later test can therefore point the route at a new server just by setting the
 * property again.
 */
package com.garbelix.operations.service.upload;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The tests' name service for the family domain "ops.test": an https URL of a host under it is
 * opened as plain http on the loopback port; any other URL as usual.
 */
final class LoopbackRoute {

    static final String DOMAIN = "ops.test";

    private static final String PORT_PROPERTY = "ops.test.loopback.port";

    private static URL defaultHttps;

    private LoopbackRoute() {
    }

    static synchronized void to(int port) throws IOException {
        System.setProperty(PORT_PROPERTY, String.valueOf(port));
        // The property is set before this early return, so a second call only moves the port.
        if (defaultHttps != null) {
            return;
        }
        defaultHttps = new URL("https://default.invalid/");
        try {
            // URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error
            // after that.
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Handler(defaultHttps) : null);
        } catch (Error alreadySet) {
            // set by an earlier test sandbox; it reads the same port property
        }
    }

    private static final class Handler extends URLStreamHandler {

        private final URL defaultHttps;

        Handler(URL defaultHttps) {
            this.defaultHttps = defaultHttps;
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (url.getHost().endsWith("." + DOMAIN)) {
                int port = Integer.parseInt(System.getProperty(PORT_PROPERTY));
                return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
            }
            // Other hosts go through the built-in https handler, which is reached by resolving
            // against a URL made before the factory was set.
            return new URL(defaultHttps, url.toString()).openConnection();
        }
    }
}
