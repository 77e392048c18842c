/*
 * Sends the legacy upload through an HTTPService, by default a SingleLinkImpl built on a new HTTP
 * client. putFile turns the listener into an upload write listener and a service callback. It then
 * maps transport errors and unsuccessful responses to GPCException codes. Success is decided only
 * by the response's own success check.
 */
package com.garbelix.operations.migrate.service.request.general;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.http.HTTPCall;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestFileBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.request.api.HTTPService;
import com.garbelix.operations.migrate.service.request.api.HTTPServiceCallback;
import com.garbelix.operations.migrate.service.request.api.SingleLinkImpl;
import com.garbelix.operations.migrate.utils.factory.Factory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Legacy requests over an HTTP service; without one, over a single link where each path is a
 * full URL.
 */
public class LegacyServiceClient implements ILegacyServiceClient {

    /**
     * Every request goes through this service; it is set once in the constructor.
     */
    private final HTTPService service;

    public LegacyServiceClient() {
        // Passes an empty base URL to the constructor below.
        this("");
    }

    public LegacyServiceClient(String baseUrl) {
        // Each client built this way gets its own HTTP client from the factory.
        this(new SingleLinkImpl(baseUrl, Factory.httpFactory().createHTTPClient()));
    }

    public LegacyServiceClient(HTTPService service) {
        this.service = service;
    }

    @Override
    public HTTPCall putFile(String url, String filePath, HashMap<String, String> params, DefaultRequestHeaders headers,
                            final FilePostListener listener) {
        Map<String, String> requestHeaders = new HashMap<>();
        // Only this fixed header goes in the map; device and game headers come from the
        // DefaultRequestHeaders delegate.
        requestHeaders.put("Connection", "Keep-Alive");
        // onStart runs on the caller's thread before the request is even created, so it fires even
        // if creating the request then throws.
        listener.onStart();
        HTTPRequestWriteListener writeListener = new HTTPRequestWriteListener() {
            @Override
            public void onWrite(long written, long total) {
                // Byte counts are forwarded unchanged to the listener.
                listener.onProgress(written, total);
            }
        };
        // The argument order follows HTTPService.put: url as the path, the header map, params as
        // the query, the file body, the headers delegate, the write listener and no request
        // config. listener must be non-null.
        return service.put(url, requestHeaders, params, new HTTPRequestFileBody(new File(filePath)), headers,
                writeListener, null, new HTTPServiceCallback() {
                    @Override
                    public void onConnectionError(HTTPRequest request, HTTPException error) {
                        // The error's numeric code becomes the message of the inner exception; for
                        // example code 7 gives "4000" wrapping "7".
                        listener.onConnectionError(GPCException.exception("4000")
                                .underlyingException(GPCException.exception("" + error.getError().getCode())));
                    }

                    @Override
                    public void onResponse(HTTPRequest request, HTTPResponse response) {
                        // A response with, say, status 500 that is not a success gives "6000"
                        // wrapping "500", and the response is passed along too.
                        if (response.isSuccess()) {
                            listener.onSuccess(response);
                        } else {
                            listener.onRemoteServiceFailure(GPCException.exception("6000")
                                    .underlyingException(GPCException.exception("" + response.getCode())), response);
                        }
                    }
                });
    }
}
