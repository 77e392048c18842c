/*
 * Gives concrete HTTP services a client that has a fixed set of interceptors registered on it when
 * the service is built. One of these interceptors is an inner one that adds headers from an
 * optional headers builder to each outgoing request. The builder is read when each request goes
 * out, not when the service is built. Subclasses send requests through the protected
 * restAPIClient.
 */
package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.service.interceptors.EventCollectionLogInterceptor;
import com.garbelix.sdk.service.interceptors.HTTPLogInterceptor;
import com.garbelix.sdk.service.interceptors.HttpHeaderLowerCaseInterceptor;
import com.garbelix.sdk.service.interceptors.PreDebugInterceptor;
import com.garbelix.sdk.service.interceptors.UserAgentInterceptor;
import com.garbelix.sdk.service.network.http.HTTPClient;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;

import java.util.Map;

public abstract class BaseHTTPService implements HTTPService
{
    /**
     * The client is stored before initInterceptor runs, so the interceptors are registered on it.
     * authHeadersInterceptor is already non-null at that point, because field initializers run
     * before the constructor body.
     */
    public BaseHTTPService(HTTPClient restAPIClient) {
        this.restAPIClient = restAPIClient;
        initInterceptor();
    }

    @Override
    public void setHeadersBuilder(APIGatewayHeadersBuilder headersBuilder) {
        // Takes effect for later requests even after construction, because authHeadersInterceptor
        // reads this field on each request. Passing null turns header injection off.
        this.headersBuilder = headersBuilder;
    }
    protected APIGatewayHeadersBuilder headersBuilder;
    @Override
    public void addHTTPInterceptor(HTTPInterceptor interceptor) {
        restAPIClient.addHTTPInterceptor(interceptor);
    }

    /**
     * Does nothing when the client is null, so a service built without a client has no
     * interceptors. Each call registers a new set, so calling it again after construction adds a
     * second set.
     */
    public void initInterceptor() {
        if (restAPIClient != null) {
            restAPIClient.addHTTPInterceptor(new UserAgentInterceptor());
            restAPIClient.addHTTPInterceptor(authHeadersInterceptor);
            restAPIClient.addHTTPInterceptor(new HTTPLogInterceptor());
            restAPIClient.addHTTPInterceptor(new EventCollectionLogInterceptor());
            restAPIClient.addHTTPInterceptor(new PreDebugInterceptor());
            restAPIClient.addHTTPInterceptor(new HttpHeaderLowerCaseInterceptor());
        }
    }

    @Override
    public void removeHTTPInterceptor(HTTPInterceptor interceptor) {
        restAPIClient.removeHTTPInterceptor(interceptor);
    }

    protected HTTPClient restAPIClient;
    /**
     * Merges the map returned by headersBuilder.build into the request's own headers, using the
     * request itself as input. It skips this when no builder is set. Its response and exception
     * hooks do nothing, and its priority is 0.
     */
    private HTTPInterceptor authHeadersInterceptor = new HTTPInterceptor() {

        @Override
        public void interceptRequest(HTTPRequest request) {
            if (headersBuilder == null) {
                return;
            }
            Map<String, String> headers = headersBuilder.build(request);
            request.getHeaders().addHeaders(headers);
        }

        @Override
        public void interceptResponse(HTTPRequest request, HTTPRequest retryRequest, HTTPResponse response) {

        }

        @Override
        public void interceptException(HTTPRequest request, HTTPRequest retryRequest, HTTPException exception) {

        }
        @Override
        public int priority() {
            return 0;
        }
    };

}
