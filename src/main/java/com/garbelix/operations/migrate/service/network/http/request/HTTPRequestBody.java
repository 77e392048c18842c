/*
 * The abstract request body: subclasses report a byte length and write their bytes to a stream,
 * with optional progress reports. They may also override the form-encoded default content type.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import java.io.OutputStream;

/**
 * The body of a request, written to the connection by readBytes.
 */
public abstract class HTTPRequestBody {

    public abstract long length();

    public abstract void readBytes(OutputStream outputStream, HTTPRequestWriteListener writeListener) throws Exception;

    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }
}
