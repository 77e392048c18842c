/*
 * Computes extra headers for each request, given that request, for a service to add before
 * sending.
 */
package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;

import java.util.Map;

/**
 * Gives the headers a service adds to each request it sends (signatures and SDK headers).
 */
public interface APIGatewayHeadersBuilder {

    Map<String, String> build(HTTPRequest request);
}
