/*
 * A request body that holds a byte array and writes it to the stream in a single call; length() is
 * the array's size.
 */
package com.garbelix.sdk.service.network.http.request;

import java.io.OutputStream;

public class HTTPRequestBytesBody extends HTTPRequestBody {

    private byte[] content;

    public HTTPRequestBytesBody(HTTPRequestBytesBody requestBody) {
        content = new byte[requestBody.content.length];
        System.arraycopy(requestBody.content, 0, content, 0, requestBody.content.length);
        this.content = requestBody.content;
    }

    public HTTPRequestBytesBody(byte[] bytes) {
        content = new byte[bytes.length];
        System.arraycopy(bytes, 0, content, 0, bytes.length);
        this.content = bytes;
    }

    @Override
    public long length() {
        return content != null ? content.length : 0;
    }

    @Override
    public void readBytes(OutputStream outputStream, HTTPRequestWriteListener writeListener) throws Exception {
        // The write listener is not notified, so this body produces no start or progress events.
        outputStream.write(content);
    }
}
