/*
 * Wraps one HTTP connection so the client can configure, send and read it without depending on a
 * concrete connection class. A caller opens it with the request and sets headers, timeouts and
 * flags. It then calls the one verb method that matches the request, reads the status code,
 * headers and input or error stream, and disconnects.
 */
package com.garbelix.sdk.service.network.http;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * One connection for one request: opened, configured, then sent with the verb's method (list for
 * GET, create for POST, update for PUT, patch for PATCH) and read.
 */
public interface HTTPConnection {

    void openConnection(HTTPRequest request) throws IOException;

    void headers(Map<String, String> headers);

    void setConnectTimeout(int timeoutMillis);

    void setReadTimeout(int readTimeout);

    void setDoInput(boolean doInput);

    void setDoOutput(boolean enable);

    void setUseCaches(boolean useCache);

    void disconnect();

    boolean isConnected();

    Map<String, List<String>> getHeaderFields();

    InputStream getInputStream() throws IOException;

    InputStream getErrorStream() throws IOException;

    int getResponseCode() throws IOException;

    String getContentType();

    void list(HTTPRequest request) throws IOException;

    void create(HTTPRequest request) throws IOException;

    void update(HTTPRequest request) throws IOException;

    void patch(HTTPRequest request) throws IOException;
}
