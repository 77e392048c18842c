/*
 * Base class for response bodies. It holds the content type and length, next to an abstract text
 * view that each subclass fills in its own way.
 */
package com.garbelix.operations.migrate.service.network.http.response;

public abstract class HTTPResponseBody {

    private String contentType;
    /**
     * -1 until setContentLength is called, so an unknown length is not confused with an empty body
     * of 0.
     */
    private long contentLength = -1;

    /**
     * The body as text; "" for a body kept as a stream.
     */
    public abstract String getString();

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}
