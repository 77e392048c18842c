/*
 * Declares the request API of the SDK's HTTP services: overloads of GET, POST and PUT that return
 * an HTTPCall handle, getSync variants that return nothing and report only through the callback,
 * and methods to add or remove interceptors and set the headers builder. The overloads differ in
 * which of the following they take: a body, a headers delegate, a write listener and a request
 * config. In MultiLinkImpl the shorter overloads fill the missing arguments with null or false and
 * pass down to the longest one of their kind.
 */
package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.service.network.http.HTTPCall;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequestBody;
import com.garbelix.sdk.service.network.http.request.HTTPRequestConfig;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.network.http.request.HTTPRequestWriteListener;

import java.util.Map;

public interface HTTPService
{
    /**
     * In MultiLinkImpl this forwards to the hasBody overload with hasBody false. The parameters
     * map is then sent as request headers and query is appended to the URL.
     */
    HTTPCall get(String path, Map<String, String> query, Map<String, String> parameters,
                 HTTPServiceCallback callback);

    /**
     * In MultiLinkImpl, parameters become headers, query goes onto the URL, and a null
     * requestConfig is replaced by a default one.
     */
    HTTPCall get(String path, Map<String, String> query, Map<String, String> parameters,
                 HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig,
                 HTTPServiceCallback callback);

    /**
     * In MultiLinkImpl, hasBody true sends the query map as a string body and also appends it to
     * the URL.
     */
    HTTPCall get(String path, Map<String, String> query, Map<String, String> headers, boolean hasBody,
                 HTTPServiceCallback callback);

    /**
     * In MultiLinkImpl, parameters are serialized into a string body. No headers delegate or
     * request config is given.
     */
    HTTPCall post(String path, Map<String, String> query,
                  Map<String, String> parameters, HTTPServiceCallback callback);

    HTTPCall post(String path, Map<String, String> query, Map<String, String> parameters,
                  HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig,
                  HTTPServiceCallback callback);

    /**
     * In MultiLinkImpl, this passes null parameters on, so nothing is appended to the URL. The
     * query map is set as the request headers.
     */
    HTTPCall post(final String path, final Map<String, String> query,
                  HTTPRequestBody requestBody,
                  HTTPRequestHeadersDelegate headersDelegate,
                  HTTPRequestConfig requestConfig,
                  HTTPServiceCallback callback);

    HTTPCall post(
            final String path,
            final Map<String, String> query,
            Map<String, String> parameters,
            HTTPRequestBody requestBody,
            HTTPRequestHeadersDelegate headersDelegate,
            HTTPRequestConfig requestConfig,
            HTTPServiceCallback callback);

    /**
     * The most general POST, which every other POST overload in MultiLinkImpl funnels into. Its
     * writeListener is passed to the request builder.
     */
    HTTPCall post(final String path,
                  final Map<String, String> query,
                  Map<String, String> parameters,
                  HTTPRequestBody requestBody,
                  HTTPRequestHeadersDelegate headersDelegate, HTTPRequestWriteListener writeListener,
                  HTTPRequestConfig requestConfig,
                  HTTPServiceCallback callback);
    /**
     * Takes the same arguments as the most general POST. MultiLinkImpl handles it the same way,
     * with the method set to PUT.
     */
    HTTPCall put(final String path,
                 final Map<String, String> query,
                 Map<String, String> parameters,
                 HTTPRequestBody requestBody,
                 HTTPRequestHeadersDelegate headersDelegate, HTTPRequestWriteListener writeListener,
                 HTTPRequestConfig requestConfig,
                 HTTPServiceCallback callback);
    /**
     * BaseHTTPService forwards these calls straight to its client.
     */
    void addHTTPInterceptor(HTTPInterceptor interceptor);
    void removeHTTPInterceptor(HTTPInterceptor interceptor);

    /**
     * The builder's output is merged into the headers of each request that goes out after this
     * call.
     */
    void setHeadersBuilder(APIGatewayHeadersBuilder headersBuilder);

    /**
     * In MultiLinkImpl these run on the calling thread, and the callback fires before the method
     * returns. When the client is null, nothing happens and no callback is made.
     */
    void getSync(String path, Map<String, String> query, Map<String, String> parameters, HTTPRequestHeadersDelegate headersDelegate, HTTPRequestConfig requestConfig, HTTPServiceCallback callback);
    void getSync(String path, Map<String, String> query, Map<String, String> headers, boolean hasBody, HTTPServiceCallback callback);
}
