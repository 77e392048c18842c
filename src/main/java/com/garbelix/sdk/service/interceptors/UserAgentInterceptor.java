/*
 * Request interceptor that stamps a User-Agent, built from the base application, on each outgoing
 * request. It ignores responses and errors.
 */
package com.garbelix.sdk.service.interceptors;

import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.util.UserAgentHelperKt;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

/**
 * Sets the SDK's User-Agent on each request; an empty one leaves the connection's default.
 */
public class UserAgentInterceptor implements HTTPInterceptor {

    @Override
    public void interceptRequest(HTTPRequest request) {
        // Built anew for every request from the base application rather than cached.
        String userAgent = UserAgentHelperKt.generateHttpUA(GPCBaseApplication.getBaseApplication());
        if (!"".equals(userAgent)) {
            request.getHeaders().addHeader("User-Agent", userAgent);
        }
    }

    /**
     * Nothing to do after the answer, since the header only matters on the way out.
     */
    @Override
    public void interceptResponse(HTTPRequest request, HTTPRequest processedRequest, HTTPResponse response) {
    }

    @Override
    public void interceptException(HTTPRequest request, HTTPRequest processedRequest, HTTPException exception) {
    }

    /**
     * Priority 0, so any interceptor with a positive priority runs before this one.
     */
    @Override
    public int priority() {
        return 0;
    }
}
