/*
 * A received response: status code, headers and an optional body, which stays null until setBody
 * is called.
 */
package com.garbelix.operations.migrate.service.network.http.response;

public class HTTPResponse {

    private int code;
    private final HTTPResponseHeaders headers = new HTTPResponseHeaders();
    private HTTPResponseBody body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Any 2xx status, or 304.
     */
    public boolean isSuccess() {
        // Examples: 200 and 299 pass, 300 and 404 fail, and 304 passes even though it is outside
        // 2xx.
        return (code >= 200 && code < 300) || code == 304;
    }

    public HTTPResponseHeaders getHeaders() {
        return headers;
    }

    public HTTPResponseBody getBody() {
        return body;
    }

    public void setBody(HTTPResponseBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Prints only the code, not the headers or body.
        return "HTTPResponse{code=" + code + "}";
    }
}
