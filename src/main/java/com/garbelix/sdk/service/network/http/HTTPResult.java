/*
 * Plain holder that a synchronous call fills and its caller reads.
 */
package com.garbelix.sdk.service.network.http;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;

/**
 * Outcome of a synchronous call: the request as given and as sent after the interceptors, and
 * either the response or the exception.
 */
public class HTTPResult {

    private HTTPRequest originalRequest;
    /**
     * Comparing this with originalRequest shows what the interceptors changed, such as an added
     * User-Agent.
     */
    private HTTPRequest processedRequest;
    private HTTPResponse response;
    /**
     * Both this and the response start null, and the setters do not check each other, so a reader
     * tests which one is non-null.
     */
    private HTTPException exception;

    public HTTPRequest getOriginalRequest() {
        return originalRequest;
    }

    public void setOriginalRequest(HTTPRequest originalRequest) {
        this.originalRequest = originalRequest;
    }

    public HTTPRequest getProcessedRequest() {
        return processedRequest;
    }

    public void setProcessedRequest(HTTPRequest processedRequest) {
        this.processedRequest = processedRequest;
    }

    public HTTPResponse getResponse() {
        return response;
    }

    public void setResponse(HTTPResponse response) {
        this.response = response;
    }

    public HTTPException getException() {
        return exception;
    }

    public void setException(HTTPException exception) {
        this.exception = exception;
    }
}
