/*
 * A response body that hands out the connection's input stream instead of reading it into memory.
 * The caller reads byteStream and is responsible for calling closeStream when done.
 */
package com.garbelix.operations.migrate.service.network.http.response;

import com.garbelix.operations.migrate.service.network.http.HTTPConnection;

import java.io.IOException;
import java.io.InputStream;

/**
 * A body left on the open connection; closeStream closes both.
 */
public class HTTPResponseStreamBody extends HTTPResponseBody {

    private final InputStream inputStream;
    private final HTTPConnection connection;

    public HTTPResponseStreamBody(InputStream inputStream, HTTPConnection connection) {
        this.inputStream = inputStream;
        this.connection = connection;
    }

    public InputStream byteStream() {
        return inputStream;
    }

    public void closeStream() throws IOException {
        if (inputStream != null) {
            // If close throws, disconnect is skipped and the exception reaches the caller.
            inputStream.close();
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public String getString() {
        // Callers that need text must read byteStream. APIGatewayHTTPServiceCallback's JSON parse
        // of this "" fails and is only logged.
        return "";
    }
}
