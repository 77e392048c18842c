package com.garbelix.sdk.service.network.http.response;

import java.net.HttpURLConnection;

/**
 * This class represent an HTTP Response. It includes the HTTP Response Code
 * and body.
 *
 */
public class HTTPResponse {
    /**
     * Defaults to 0 until set, which isSuccess treats as a failure.
     */
    private int code;
    private HTTPResponseHeaders headers = new HTTPResponseHeaders();
    private HTTPResponseBody body;

    /**
     * Retrieve the response body sent by the server.
     *
     * @return  The response body.
     */
    public HTTPResponseBody getBody() {
        return body;
    }

    /**
     * Retrieve the HTTP Response code.
     * @return  The code.
     */
    public int getCode() {
        return code;
    }

    public HTTPResponseHeaders getHeaders() {
        return headers;
    }

    public boolean isSuccess() {
        // A 304 Not Modified counts as success as well as any 2xx code, so a cached response is
        // handled like a fresh one.
        return (code >= 200 && code < 300) || code == HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    public void setBody(HTTPResponseBody body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHeaders(HTTPResponseHeaders headers) {
        this.headers = headers;
    }
}
