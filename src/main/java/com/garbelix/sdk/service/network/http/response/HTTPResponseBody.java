/*
 * Base class for response bodies. Subclasses supply the text; the default stream and close methods
 * suit bodies already held in memory.
 */
package com.garbelix.sdk.service.network.http.response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Body of a response: read as text (getString) or as a stream (byteStream).
 */
public abstract class HTTPResponseBody {

    private String contentType;

    public abstract String getString();

    /**
     * The text of a string body; a stream body gives its stream.
     */
    public InputStream byteStream() {
        String text = getString();
        // Encodes the text as UTF-8; a null string gives an empty stream rather than an error.
        return new ByteArrayInputStream((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Releases what the body holds; a stream body also closes its connection.
     */
    public void closeStream() throws IOException {
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
