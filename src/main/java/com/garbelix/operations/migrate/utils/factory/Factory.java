/*
 * Gives one shared factory that makes HTTP clients.
 */
package com.garbelix.operations.migrate.utils.factory;

import com.garbelix.operations.migrate.service.network.http.HTTPClient;
import com.garbelix.operations.migrate.service.network.http.HTTPClientImpl;

public class Factory {

    /**
     * One factory for the whole process.
     */
    private static final HttpFactory HTTP_FACTORY = new HttpFactory();

    public static HttpFactory httpFactory() {
        return HTTP_FACTORY;
    }

    public static class HttpFactory {

        /**
         * A new client on each call.
         */
        public HTTPClient createHTTPClient() {
            // Each client is new, so interceptors and headers set on one do not reach the others.
            return new HTTPClientImpl();
        }
    }
}
