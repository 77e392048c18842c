/*
 * Base class for HTTP services. On construction it registers an interceptor with the client that
 * puts the User-Agent and the headers builder's output onto each request before sending. The
 * builder is read at send time, so setHeadersBuilder works before or after construction and
 * affects every request sent afterwards.
 */
package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.migrate.service.network.http.HTTPClient;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.HTTPInterceptor;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.utils.UserAgentHelperKt;

import java.util.Map;

/**
 * Base of the HTTP services: its client sends the SDK's User-Agent and the headers of the set
 * headers builder with every request.
 */
public abstract class BaseHTTPService implements HTTPService {

    /**
     * May be null, in which case no interceptor is registered.
     */
    protected HTTPClient restAPIClient;

    protected APIGatewayHeadersBuilder headersBuilder;

    public BaseHTTPService(HTTPClient restAPIClient) {
        this.restAPIClient = restAPIClient;
        if (restAPIClient != null) {
            // Field initializers run before the constructor body, so headersInterceptor is already
            // set here.
            restAPIClient.addHTTPInterceptor(headersInterceptor);
        }
    }

    public void setHeadersBuilder(APIGatewayHeadersBuilder headersBuilder) {
        this.headersBuilder = headersBuilder;
    }

    /**
     * Priority 0; the response and exception hooks do nothing.
     */
    private final HTTPInterceptor headersInterceptor = new HTTPInterceptor() {
        @Override
        public int priority() {
            return 0;
        }

        @Override
        public void interceptRequest(HTTPRequest request) {
            if (OperationsSDKApplication.sApplication != null) {
                // Written straight into the live header map, replacing any User-Agent the request
                // already had; skipped while the application is not set.
                request.getHeaders().getHeaders().put("User-Agent", UserAgentHelperKt.generateHttpUA(OperationsSDKApplication.sApplication));
            }
            if (headersBuilder != null) {
                // Added after the User-Agent, so a builder that returns a User-Agent overrides the
                // generated one.
                Map<String, String> headers = headersBuilder.build(request);
                request.getHeaders().addHeaders(headers);
            }
        }

        @Override
        public void interceptResponse(HTTPRequest request, HTTPResponse response) {
        }

        @Override
        public void interceptException(HTTPRequest request, HTTPException exception) {
        }
    };
}
