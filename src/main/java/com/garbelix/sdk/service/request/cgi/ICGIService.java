/*
 * Declares the CGI client as GET and POST overloads that differ only in what they take: no header
 * delegate, a header delegate, or a header delegate plus two timeouts. Two further calls have the
 * same arguments and add a struct variant. Every call hands its outcome to a CGIRequestListener
 * rather than returning it. The shorter overloads leave headers and timeouts to the
 * implementation.
 */
package com.garbelix.sdk.service.request.cgi;

import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;

/**
 * Client of the CGI endpoints, whose answers are JSON followed by a 32-character digest.
 */
public interface ICGIService {

    void get(String uri, HashMap<String, String> parameters, CGIRequestListener callback);

    void post(String uri, HashMap<String, String> parameters, CGIRequestListener callback);

    void get(String uri, HashMap<String, String> parameters, HTTPRequestHeadersDelegate requestHeadersDelegate, CGIRequestListener callback);

    void post(String uri, HashMap<String, String> parameters, HTTPRequestHeadersDelegate requestHeadersDelegate, CGIRequestListener callback);

    /**
     * timeout and readtimeout are plain ints whose unit is not stated here, unlike the
     * Millis-named arguments of the two struct calls below.
     */
    void get(String uri, HashMap<String, String> parameters, int timeout, int readtimeout,
             HTTPRequestHeadersDelegate requestHeadersDelegate, CGIRequestListener callback);

    void post(String uri, HashMap<String, String> parameters, int timeout, int readtimeout,
              HTTPRequestHeadersDelegate requestHeadersDelegate, CGIRequestListener callback);

    /**
     * The names pair GET with the unflat variant and POST with the flat one; the arguments match
     * the timed overloads above.
     */
    void getWithUnflatStruct(String uri, HashMap<String, String> parameters, int connectTimeoutMillis, int readTimeoutMillis,
                             HTTPRequestHeadersDelegate requestHeadersDelegate, CGIRequestListener callback);

    void postWithFlatStruct(String uri, HashMap<String, String> parameters, int connectTimeoutMillis, int readTimeoutMillis,
                            HTTPRequestHeadersDelegate requestHeadersDelegate, CGIRequestListener callback);
}
