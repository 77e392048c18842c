/*
 * Base class for request bodies. Subclasses report a length and stream their bytes to the
 * connection, sending progress to a write listener.
 */
package com.garbelix.sdk.service.network.http.request;

import java.io.OutputStream;

/**
 * Body of a request, written to the connection by readBytes. A form body is the default content
 * type.
 */
public abstract class HTTPRequestBody {

    /**
     * Stays the default until setContentType replaces it.
     */
    private String contentType = "application/x-www-form-urlencoded; charset=UTF-8";

    public abstract long length();

    public abstract void readBytes(OutputStream outputStream, HTTPRequestWriteListener writeListener) throws Exception;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
