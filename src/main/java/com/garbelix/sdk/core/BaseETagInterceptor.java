/*
 * The shared half of ETag caching. Subclasses choose the header name and decide when to call the
 * two helpers, and this class stores and restores bodies through an HttpReponseCacher.
 * interceptHttpOk records the ETag, body and content type under a key, and
 * interceptHttpNotModified puts the stored body and type back into the answer.
 */
package com.garbelix.sdk.core;

import android.text.TextUtils;

import com.garbelix.sdk.service.helper.HttpReponseCacher;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.network.http.response.HTTPResponseBody;
import com.garbelix.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.garbelix.sdk.service.network.http.response.HTTPResponseStringBody;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

/**
 * ETag caching: a full answer that carries the ETag header (getEtagKey) is kept, and a "not
 * modified" answer gets the kept body back.
 */
public abstract class BaseETagInterceptor implements HTTPInterceptor {

    private static final String TAG = "BaseETagInterceptor";

    /**
     * Each interceptor instance builds its own cacher over a cache created by the cache module.
     */
    protected HttpReponseCacher cacher = new HttpReponseCacher(ModulesManager.cacheModule().createHttpResponsCache());

    public abstract String getEtagKey();

    protected void interceptHttpOk(HTTPResponse response, String key) {
        String eTag = new HTTPResponseLowerCaseHeaders(response.getHeaders()).getHeaderWithLowerCaseKey(getEtagKey());
        HTTPResponseBody body = response.getBody();
        // Without an ETag or a body nothing is stored, and any earlier entry under the same key is
        // left as it was.
        if (TextUtils.isEmpty(eTag) || body == null) {
            return;
        }
        cacher.cacheHttpResponse(key, eTag, body.getString(), body.getContentType());
    }

    protected void interceptHttpNotModified(HTTPResponse response, String key) {
        String cached = cacher.readResponseFromCache(key);
        // The body is replaced even when nothing was cached; the log records whether a cached body
        // was found.
        LogUtils.d(TAG, "not modified, cached body of " + key + ": " + !TextUtils.isEmpty(cached));
        HTTPResponseStringBody body = new HTTPResponseStringBody();
        body.setBodyString(cached);
        body.setContentType(cacher.readResponseTypeFromCache(key));
        response.setBody(body);
    }

    @Override
    public int priority() {
        return 0;
    }
}
