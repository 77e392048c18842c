/*
 * Rewrites every response header name to lower case, so later lookups can use lower-case keys.
 * Requests and errors are left untouched.
 */
package com.garbelix.sdk.service.interceptors;

import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 响应头转换为小写的拦截器
 */
public class HttpHeaderLowerCaseInterceptor implements HTTPInterceptor {
    private static final String TAG = "HttpHeaderLowerCaseInterceptor";

    @Override
    public void interceptRequest(HTTPRequest request) {

    }

    @Override
    public void interceptResponse(HTTPRequest request, HTTPRequest originalRequest, HTTPResponse response) {
        HashMap<String, String> headMap = new HashMap<>();
        Map<String, String> headers = response.getHeaders().getHeaders();
        if (headers == null) return;

        // Names that differ only in case merge into one key, and which value survives depends on
        // HashMap iteration order. Example: Content-Type and content-type both end up under
        // content-type.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            headMap.put(entry.getKey().toLowerCase(), entry.getValue());
        }
        // The header map is swapped as a whole rather than edited while it is being iterated.
        response.getHeaders().setHeaders(headMap);
        LogUtils.d(TAG, "interceptResponse: " + response.getHeaders().getHeaders());
    }

    @Override
    public void interceptException(HTTPRequest request, HTTPRequest originalRequest, HTTPException exception) {

    }

    @Override
    public int priority() {
        return 99;
    }
}
