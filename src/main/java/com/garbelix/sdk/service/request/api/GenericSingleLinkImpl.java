/*
 * Creates a one-base-URL HTTP service that owns a fresh client and uses a headers builder supplied
 * by the caller.
 */
package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.utils.factory.Factory;

/**
 * A single-link service on a new client of the HTTP factory, with the given headers builder. An
 * empty or null base URL makes every path a full URL.
 */
public class GenericSingleLinkImpl extends SingleLinkImpl {

    private GenericSingleLinkImpl(String baseUrl) {
        super(baseUrl, Factory.httpFactory().createHTTPClient());
    }

    /**
     * The only way to build one; each call creates a separate HTTP client.
     */
    public static HTTPService create(String baseUrl, APIGatewayHeadersBuilder headersBuilder) {
        GenericSingleLinkImpl service = new GenericSingleLinkImpl(baseUrl);
        service.setHeadersBuilder(headersBuilder);
        return service;
    }
}
