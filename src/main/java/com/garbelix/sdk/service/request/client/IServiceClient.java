/*
 * Declares the JSON service client, which sends GET and POST calls with a header delegate and
 * reports to a ServiceClientResponseListener. Unlike the CGI client, timeouts are not per-call
 * arguments; they are changed on the client through the two update methods.
 */
package com.garbelix.sdk.service.request.client;

import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;

/**
 * Client of the JSON services that answer {"error": {"code": ...}, ...}.
 */
public interface IServiceClient {

    void get(String path, HashMap<String, String> param, HTTPRequestHeadersDelegate requestHeadersDelegate, ServiceClientResponseListener listener);

    void post(String path, HashMap<String, String> param, HTTPRequestHeadersDelegate requestHeadersDelegate, ServiceClientResponseListener listener);

    void updateConnectTimeout(int timeout);

    void updateReadTimeout(int timeout);
}
