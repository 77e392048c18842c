package com.garbelix.sdk.service.network.http.response;

import com.garbelix.sdk.service.network.http.HTTPConnection;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class represent an HTTP Response Body when the body is a stream.
 *
 */
public class HTTPResponseStreamBody extends HTTPResponseBody {
    private static final String TAG = "HTTPResponseStreamBody";

    private InputStream inputStream;
    private HTTPConnection connection;

    /**
     * Constructor.
     *
     * @param inputStream   The InputStream to retrieve the response.
     * @param connection    The HTTPConnection that created the stream.
     */
    public HTTPResponseStreamBody(InputStream inputStream, HTTPConnection connection) {
        this.inputStream = inputStream;
        this.connection = connection;
    }


    @Override
    public InputStream byteStream() {
        return inputStream;
    }

    /**
     * Disconnects the connection before closing the stream. A null connection or stream is
     * skipped, so the body can be built without either.
     */
    @Override
    public void closeStream() throws IOException {
        super.closeStream();

        if (connection != null) {
            connection.disconnect();
        }

        if (inputStream != null) {
            inputStream.close();
        }
    }

    @Override
    public String getString() {
        return "";
    }
}
