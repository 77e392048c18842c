/*
 * Splits one connection's life into steps the client drives in order: openConnection first, then
 * headers, timeouts and flags, then exactly one send call, then the response code, header fields
 * and streams, and finally disconnect.
 */
package com.garbelix.operations.migrate.service.network.http;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * One connection for one request: open it, send with the method's call (list = GET, create =
 * POST, update = PUT, patch = PATCH, head = HEAD), then read the response.
 */
public interface HTTPConnection {

    /**
     * Must come before the setters, since they act on the connection it creates.
     */
    void openConnection(HTTPRequest request) throws IOException;

    void headers(Map<String, String> headers);

    void setConnectTimeout(int timeoutMillis);

    void setReadTimeout(int timeoutMillis);

    void setUseCaches(boolean useCaches);

    void setDoOutput(boolean doOutput);

    void setDoInput(boolean doInput);

    boolean isConnected();

    void list(HTTPRequest request) throws IOException;

    void create(HTTPRequest request) throws IOException;

    void update(HTTPRequest request) throws IOException;

    void patch(HTTPRequest request) throws IOException;

    void head(HTTPRequest request) throws IOException;

    int getResponseCode() throws IOException;

    Map<String, List<String>> getHeaderFields();

    String getContentType();

    InputStream getInputStream() throws IOException;

    InputStream getErrorStream() throws IOException;

    /**
     * Ends the connection; another openConnection is needed before the object can send again.
     */
    void disconnect();
}
