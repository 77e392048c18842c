/*
 * Adds ETag caching to requests that opt in by carrying the STRING_CONTENT_CACHE_ENABLE header,
 * which is available in the public HEADERS map. Before sending, it looks up the stored ETag for
 * the path with parameters, sends it as If-None-Match and removes the marker header. On response,
 * a 200 or 304 for a marked request goes to the inherited handlers under the same path key.
 */
package com.garbelix.sdk.service.interceptors;

import android.text.TextUtils;

import com.garbelix.sdk.core.ETagCacheInterceptor;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GPCStringContentCacheInterceptor extends ETagCacheInterceptor {
    private static final String TAG = "StringContentCacheInterceptor";
    private static final String STRING_CONTENT_CACHE_ENABLE = "STRING_CONTENT_CACHE_ENABLE";
    public static final Map<String, String> HEADERS = new HashMap<String, String>();

    static {
        HEADERS.put(STRING_CONTENT_CACHE_ENABLE, "true");
    }

    /**
     * Only the presence of the marker counts, not its value. The request must have a non-null
     * headers object.
     */
    private boolean isEnable(HTTPRequest request) {
        Map<String, String> p = request.getHeaders().getHeaders();
        return p != null && p.containsKey(STRING_CONTENT_CACHE_ENABLE);
    }

    @Override
    public String getEtagKey() {
        return "ETag";
    }

    @Override
    public void interceptRequest(HTTPRequest request) {
        if (isEnable(request)) {
            // 请求中设置If-None-Match
            long start = System.currentTimeMillis();
            // 从缓存读取ETag值
            String etag = cacher.readETagFromCache(request.getPathWithParams());
            long stop = System.currentTimeMillis();
            LogUtils.d(TAG, "get eTag from cache elapsed time (ms):" + (stop - start));
            // The lookup key is the path with parameters, the same key interceptResponse passes to
            // the handlers, so both sides refer to one cache entry.
            request.getHeaders().addHeader("If-None-Match", etag);

            // 发送前移除enable头
            request.getHeaders().getHeaders().remove(STRING_CONTENT_CACHE_ENABLE);
        }
    }

    @Override
    public void interceptResponse(HTTPRequest request, HTTPRequest originalRequest, HTTPResponse response) {
        if (isEnable(request)) {
            String key = request.getPathWithParams();
            // Without a key there is nothing to store or look up, so the response is left alone.
            if (TextUtils.isEmpty(key)) {
                return;
            }
            // 判断返回的状态码 非200和304 不处理
            switch (response.getCode()) {
                case 200: {
                    interceptHttpOk(response, key);
                    break;
                }
                case 304: {
                    interceptHttpNotModified(response, key);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void interceptException(HTTPRequest request, HTTPRequest originalRequest, HTTPException exception) {

    }
}
