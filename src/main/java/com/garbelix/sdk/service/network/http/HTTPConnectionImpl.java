/*
 * Wraps one HttpURLConnection per request and drives it through a fixed sequence. openConnection
 * creates the connection from the request URL and sets the method, and the setters and headers
 * configure it. Then list, create, patch or update connects and streams the request body, and the
 * getters read the response. All methods share the urlConnection field; disconnect clears it, and
 * after that most methods log a warning or do nothing and return a default. Configuration has to
 * happen before the connect step, because HttpURLConnection rejects request property and doOutput
 * changes once it is connected.
 */
package com.garbelix.sdk.service.network.http;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HTTPConnectionImpl implements HTTPConnection {

    public static final String TAG = "HTTPConnection";

    /**
     * Null until openConnection succeeds, and null again after disconnect. isConnected reports
     * exactly this, so it is true even before connect() has been called.
     */
    private HttpURLConnection urlConnection = null;

    @Override
    public void openConnection(HTTPRequest request) throws IOException {

        LogUtils.d(TAG, "create android native HttpURLConnection");

        URL url = request.getUrl();

        HttpURLConnection _urlConnection;

        try {
            // The cast assumes an http or https URL. URL.openConnection only creates the
            // connection object and does not contact the server.
            _urlConnection = (HttpURLConnection) url.openConnection();
            // Stored before setRequestMethod so the catch below can clear it. A ProtocolException
            // from an unknown method string is an IOException, so it leaves the field null.
            urlConnection = _urlConnection;
            _urlConnection.setRequestMethod(request.getMethod());
        } catch (IOException e) {
            urlConnection = null;
            throw e;
        }
    }

    @Override
    public void headers(Map<String, String> headers) {
        // A null map adds nothing and also skips the Charset default below. openConnection must
        // have succeeded before this method is called.
        if (headers == null) {
            return;
        }
        for (String key : headers.keySet()) {
            // addRequestProperty adds to any existing value for the same name instead of replacing
            // it.
            urlConnection.addRequestProperty(key, headers.get(key));
        }
        // The default is set only when the caller gave no Charset header. For example, headers
        // {Accept: x} leave the connection with Accept and Charset: UTF-8.
        if (urlConnection.getRequestProperty("Charset") == null) {
            urlConnection.setRequestProperty("Charset", "UTF-8");
        }
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        if (urlConnection == null) {
            return;
        }
        urlConnection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDoInput(boolean doInput) {
        if (urlConnection == null) {
            return;
        }
        urlConnection.setDoInput(doInput);
    }

    @Override
    public void setDoOutput(boolean enable) {
        if (urlConnection == null) {
            return;
        }
        urlConnection.setDoOutput(enable);
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        if (urlConnection == null) {
            return;
        }
        urlConnection.setReadTimeout(readTimeout);
    }

    @Override
    public void setUseCaches(boolean useCache) {
        if (urlConnection == null) {
            return;
        }
        urlConnection.setUseCaches(useCache);
    }

    @Override
    public void disconnect() {
        if (urlConnection == null) {
            return;
        }
        urlConnection.disconnect();
        urlConnection = null;
    }

    @Override
    public boolean isConnected() {
        return (urlConnection != null);
    }


    @Override
    public Map<String, List<String>> getHeaderFields() {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return null;
        }
        return urlConnection.getHeaderFields();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return null;
        }
        return urlConnection.getInputStream();
    }

    @Override
    public InputStream getErrorStream() throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return null;
        }
        return urlConnection.getErrorStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            // -1 lies outside the range of HTTP status codes, so callers can tell a missing
            // connection from any server reply.
            return -1;
        }
        return urlConnection.getResponseCode();
    }

    @Override
    public void list(HTTPRequest request) throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return;
        }
        // Connects first, then writes a body only when enableDoOutput() holds. That is always the
        // case for non-GET methods, and for GET only when the builder flag was set.
        urlConnection.connect();
        if (request.enableDoOutput()) {
            this.write(request, request.getWriteListener());
        }
    }

    @Override
    public String getContentType() {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            // Returns an empty string when there is no connection. HttpURLConnection itself
            // returns null when the response has no Content-Type header.
            return "";
        }
        return urlConnection.getContentType();
    }

    @Override
    public void create(HTTPRequest request) throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return;
        }

        // The request must carry a body here. Its content type replaces any Content-Type header
        // set earlier through headers().
        urlConnection.setRequestProperty("Content-Type", request.getBody().getContentType());

        // Redirects are followed for this connection regardless of the global HttpURLConnection
        // default.
        urlConnection.setInstanceFollowRedirects(true);

        urlConnection.connect();

        // Unlike list, this writes the body unconditionally, so doOutput must already be enabled
        // or getOutputStream throws.
        this.write(request, request.getWriteListener());
    }

    @Override
    public void patch(HTTPRequest request) throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return;
        }

        urlConnection.setRequestProperty("Content-Type", request.getBody().getContentType());
        urlConnection.setInstanceFollowRedirects(true);

        urlConnection.connect();

        // The same write sequence as write(), inlined here with the request's own listener.
        OutputStream outputStream = null;

        try {
            outputStream = urlConnection.getOutputStream();

            request.getBody().readBytes(outputStream, request.getWriteListener());
            outputStream.flush();
        } catch (IOException e) {
            // IOExceptions pass through unchanged. Any other exception from the body, whose
            // readBytes may throw Exception, is wrapped so callers only have to handle
            // IOException.
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            // The stream is closed on success and on failure; on success it is flushed first.
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    @Override
    public void update(HTTPRequest request) throws IOException {
        if (urlConnection == null) {
            LogUtils.w(TAG, "urlConnection is null.Unable to complete operation.");
            return;
        }

        urlConnection.setRequestProperty("Content-Type", request.getBody().getContentType());
        urlConnection.setInstanceFollowRedirects(true);

        urlConnection.connect();

        OutputStream outputStream = null;

        try {
            outputStream = urlConnection.getOutputStream();

            request.getBody().readBytes(outputStream, request.getWriteListener());
            outputStream.flush();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * Shared by list and create. The caller has already connected and checked that urlConnection
     * is non-null.
     */
    private void write(HTTPRequest request, HTTPRequestWriteListener writeListener) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = urlConnection.getOutputStream();

            request.getBody().readBytes(outputStream, writeListener);
            outputStream.flush();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
}
