/*
 * Lets headers be supplied at each send instead of fixed up front.
 */
package com.garbelix.sdk.service.network.http.request;

import java.util.Map;

/**
 * Gives headers at the moment a request is sent.
 */
public interface HTTPRequestHeadersDelegate {

    Map<String, String> getHeaders();
}
