/*
 * Adds the cached ETag to outgoing requests. On the answer it stores the body of a 200 or restores
 * the stored body for a 304, all keyed by the request URL.
 */
package com.garbelix.sdk.core;

import android.text.TextUtils;

import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;

/**
 * Standard HTTP ETag caching keyed by the request URL: If-None-Match out, ETag and 304 back.
 */
public class ETagCacheInterceptor extends BaseETagInterceptor {

    @Override
    public String getEtagKey() {
        return "ETag";
    }

    @Override
    public void interceptRequest(HTTPRequest request) {
        // Without a URL there is no cache key, so the request goes out unchanged.
        if (request.getUrl() == null) {
            return;
        }
        // The key is the full URL text, query included, so the same path with other parameters has
        // its own entry.
        String eTag = cacher.readETagFromCache(request.getUrl().toString());
        if (!TextUtils.isEmpty(eTag)) {
            request.getHeaders().addHeader("If-None-Match", eTag);
        }
    }

    @Override
    public void interceptResponse(HTTPRequest request, HTTPRequest processedRequest, HTTPResponse response) {
        if (request.getUrl() == null) {
            return;
        }
        if (response.getCode() == 200) {
            // This uses the original request's URL rather than the processed one, so it matches
            // the key that interceptRequest read. Other status codes leave the response untouched.
            interceptHttpOk(response, request.getUrl().toString());
        } else if (response.getCode() == 304) {
            interceptHttpNotModified(response, request.getUrl().toString());
        }
    }

    @Override
    public void interceptException(HTTPRequest request, HTTPRequest processedRequest, HTTPException exception) {
    }
}
