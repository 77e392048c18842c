/*
 * Source of per-request gateway headers; BaseHTTPService's interceptor calls build on each
 * outgoing request and adds the returned map, where null adds nothing.
 */
package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;

import java.util.Map;

/**
 * Builds the gateway's signing headers for one request.
 */
public interface APIGatewayHeadersBuilder {

    Map<String, String> build(HTTPRequest request);
}
