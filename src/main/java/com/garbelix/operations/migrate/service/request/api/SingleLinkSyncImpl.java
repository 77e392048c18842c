/*
 * Builds a SingleLinkImpl whose client is a wrapper around the given HTTPClient. Interceptor and
 * header setup pass straight through to that client. Every request is still created by that
 * client, but the call it returns is wrapped so that enqueue blocks: it runs execute on the
 * current thread and only then calls the callback. Cancel and execute pass through unchanged.
 */
package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.HTTPCallback;
import com.garbelix.operations.migrate.service.network.http.HTTPClient;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.HTTPInterceptor;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;

import java.util.Map;

/**
 * SingleLinkImpl whose calls run on the calling thread: the callback has been answered when a
 * method returns.
 */
public class SingleLinkSyncImpl extends SingleLinkImpl {

    /**
     * The client argument is captured by the anonymous wrapper, so it must be non-null and stays
     * in use for the life of this object.
     */
    public SingleLinkSyncImpl(String baseUrlString, final HTTPClient client) {
        super(baseUrlString, new HTTPClient() {
            @Override
            public void addHTTPInterceptor(HTTPInterceptor interceptor) {
                client.addHTTPInterceptor(interceptor);
            }

            @Override
            public void removeHTTPInterceptor(HTTPInterceptor interceptor) {
                client.removeHTTPInterceptor(interceptor);
            }

            @Override
            public void setHeaders(Map<String, String> headers) {
                client.setHeaders(headers);
            }

            @Override
            public HTTPCall request(final HTTPRequest request) {
                // The request is created on the real client at once, so interceptors and headers
                // set on it apply as usual.
                final HTTPCall call = client.request(request);
                return new HTTPCall() {
                    @Override
                    public boolean cancel(boolean interrupt) {
                        return call.cancel(interrupt);
                    }

                    @Override
                    public void enqueue(HTTPCallback callback) {
                        HTTPResponse response;
                        try {
                            // Blocks the calling thread until the response arrives or the
                            // transport fails.
                            response = call.execute();
                        } catch (HTTPException e) {
                            // A null callback is allowed; the outcome is then dropped.
                            if (callback != null) {
                                callback.onConnectionError(request, e);
                            }
                            // Returning here keeps onResponse from running after a connection
                            // error, so each enqueue gives the callback exactly one answer.
                            return;
                        }
                        if (callback != null) {
                            callback.onResponse(request, response);
                        }
                    }

                    @Override
                    public HTTPResponse execute() throws HTTPException {
                        // A direct execute gets the plain result or exception with no callback
                        // involved.
                        return call.execute();
                    }
                };
            }
        });
    }
}
