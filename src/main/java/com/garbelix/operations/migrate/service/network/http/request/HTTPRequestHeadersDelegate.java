/*
 * A one-method interface, so a lambda can serve as the source of extra headers.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import java.util.Map;

/**
 * Gives headers at send time, added on top of the request's own.
 */
public interface HTTPRequestHeadersDelegate {

    Map<String, String> getHeaders();
}
