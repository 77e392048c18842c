/*
 * Adapts HttpURLConnection to HTTPConnection. openConnection builds the connection from the
 * request's URL and method, and the setters and getters pass through only while a connection is
 * held. list, create, update, patch and head either just connect or stream the body through send.
 * After disconnect the getters return -1, null or "" instead of failing.
 */
package com.garbelix.operations.migrate.service.network.http;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * HTTPConnection over HttpURLConnection.
 */
public class HTTPConnectionImpl implements HTTPConnection {

    private static final String TAG = "HTTPConnection";

    /**
     * Null before openConnection and after disconnect. Every getter and setter checks it; the send
     * calls need it set.
     */
    private HttpURLConnection urlConnection;

    @Override
    public void openConnection(HTTPRequest request) throws IOException {
        // Cleared first, so a failed open leaves no earlier connection behind and isConnected
        // reports false.
        urlConnection = null;
        // openConnection only builds the connection object; nothing goes over the network until
        // connect, getOutputStream or getResponseCode.
        HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
        connection.setRequestMethod(request.getMethod());
        urlConnection = connection;
    }

    @Override
    public void headers(Map<String, String> headers) {
        if (headers == null || urlConnection == null) {
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // addRequestProperty appends, so a key that is already present gets a second value
            // instead of being replaced.
            urlConnection.addRequestProperty(header.getKey(), header.getValue());
        }
        // Charset defaults to UTF-8 only when the given headers named none, so a map with Charset
        // GBK keeps GBK.
        if (urlConnection.getRequestProperty("Charset") == null) {
            urlConnection.setRequestProperty("Charset", "UTF-8");
        }
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        if (urlConnection != null) {
            urlConnection.setConnectTimeout(timeoutMillis);
        }
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        if (urlConnection != null) {
            urlConnection.setReadTimeout(timeoutMillis);
        }
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        if (urlConnection != null) {
            urlConnection.setUseCaches(useCaches);
        }
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        if (urlConnection != null) {
            urlConnection.setDoOutput(doOutput);
        }
    }

    @Override
    public void setDoInput(boolean doInput) {
        if (urlConnection != null) {
            urlConnection.setDoInput(doInput);
        }
    }

    @Override
    public boolean isConnected() {
        return urlConnection != null;
    }

    @Override
    public void list(HTTPRequest request) throws IOException {
        // A GET-style request writes a body only when it both enables output and has one;
        // otherwise it just connects.
        if (request.enableDoOutput() && request.getBody() != null) {
            send(request);
        } else {
            urlConnection.connect();
        }
    }

    @Override
    public void create(HTTPRequest request) throws IOException {
        send(request);
    }

    @Override
    public void update(HTTPRequest request) throws IOException {
        send(request);
    }

    @Override
    public void patch(HTTPRequest request) throws IOException {
        send(request);
    }

    @Override
    public void head(HTTPRequest request) throws IOException {
        // HEAD never writes a body, even when the request carries one.
        urlConnection.connect();
    }

    /**
     * Writes the body, if any, with its content type; a body-less request is sent empty.
     */
    private void send(HTTPRequest request) throws IOException {
        // Set on every send, so redirects are followed even if the default was turned off.
        urlConnection.setInstanceFollowRedirects(true);
        // With no body the request goes out with no Content-Type and nothing written.
        if (request.getBody() == null) {
            urlConnection.connect();
            return;
        }
        // Output has to be enabled before getOutputStream, or HttpURLConnection refuses to supply
        // a stream.
        urlConnection.setDoOutput(true);
        urlConnection.setRequestProperty("Content-Type", request.getBody().getContentType());
        OutputStream outputStream = null;
        try {
            outputStream = urlConnection.getOutputStream();
            // The body writes itself into the connection and reports progress through the
            // request's write listener.
            request.getBody().readBytes(outputStream, request.getWriteListener());
            outputStream.flush();
        } catch (IOException e) {
            // An IOException passes through unchanged, and any other failure while writing is
            // wrapped, so callers only ever handle IOException.
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            // The stream is closed after a failed write as well as after a successful one.
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        // -1 means no connection is held. Otherwise getResponseCode itself sends the request if it
        // has not gone out yet.
        return urlConnection == null ? -1 : urlConnection.getResponseCode();
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return urlConnection == null ? null : urlConnection.getHeaderFields();
    }

    /**
     * "" when the response names none.
     */
    @Override
    public String getContentType() {
        String type = urlConnection == null ? null : urlConnection.getContentType();
        return type == null ? "" : type;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return urlConnection == null ? null : urlConnection.getInputStream();
    }

    @Override
    public InputStream getErrorStream() throws IOException {
        return urlConnection == null ? null : urlConnection.getErrorStream();
    }

    @Override
    public void disconnect() {
        if (urlConnection != null) {
            urlConnection.disconnect();
            // Nulling the connection makes isConnected false and turns later getters into their
            // empty results; a second disconnect does nothing.
            urlConnection = null;
            Log.d(TAG, "disconnect");
        }
    }
}
