/*
 * Attaches a per-URL ETag to outgoing requests and routes successful replies by a custom status
 * header. Before sending, a request without X-If-None-Match gets the ETag that the base class's
 * cacher holds for its URL. After a 200 reply, the response goes to the base class's OK or
 * not-modified handling according to its X-Status header. Exceptions are left alone.
 */
package com.garbelix.sdk.service.interceptors;

import android.text.TextUtils;

import com.garbelix.sdk.core.BaseETagInterceptor;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeaders;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.garbelix.util.LogUtils;

public class UserDefined304Interceptor extends BaseETagInterceptor {
    private static final String IF_NONE_MATCH = "X-If-None-Match";
    private static final String TAG = "UserDefined304Interceptor";

    @Override
    public void interceptException(HTTPRequest request, HTTPRequest processedRequest, HTTPException exception) {
    }

    @Override
    public void interceptRequest(HTTPRequest request) {
        // A request without headers gets a new header set attached to it, so the header added
        // below travels with the request.
        HTTPRequestHeaders originalHeaders = request.getHeaders();
        HTTPRequestHeaders headers = originalHeaders;
        if (originalHeaders == null) {
            headers = new HTTPRequestHeaders();
            request.setHeaders(headers);
        }

        // A caller-supplied X-If-None-Match is kept as is; the cache is read only when the header
        // is absent.
        if (headers.get("X-If-None-Match") != null) {
        } else {
            long startTime = System.currentTimeMillis();
            // The cache is keyed by the full URL string, and the time of the lookup is logged.
            String eTag = this.cacher.readETagFromCache(request.getUrl().toString());
            long endTime = System.currentTimeMillis();
            StringBuilder message = new StringBuilder();
            message.append("get eTag from cache elapsed time (ms):");
            message.append(endTime - startTime);
            LogUtils.d("UserDefined304Interceptor", message.toString());
            // A null or empty cached ETag adds no header, so the request goes out without one.
            if (!TextUtils.isEmpty(eTag)) {
                headers.addHeader("X-If-None-Match", eTag);
            }

        }
    }

    @Override
    public void interceptResponse(HTTPRequest request, HTTPRequest processedRequest, HTTPResponse response) {
        // Requests without a URL and any status other than 200 are passed over.
        if (request.getUrl() == null) {
        } else if (response.getCode() != 200) {
        } else {
            String url = request.getUrl().toString();
            String status = (new HTTPResponseLowerCaseHeaders(response.getHeaders())).getHeaderWithLowerCaseKey("X-Status");
            // A 200 with no X-Status header is treated as an ordinary OK and goes to the OK path.
            if (TextUtils.isEmpty(status)) {
                this.interceptHttpOk(response, url);
            } else {
                int statusCode = com.garbelix.util.safelang.Integer.parseIntSafety(status);
                // A parsed value of 0 ends handling here; any other value except 304, such as
                // "200", is ignored as well.
                if (statusCode == 0) {
                    return;
                }

                if (statusCode == 304) {
                    this.interceptHttpNotModified(response, url);
                }
            }

        }
    }

    @Override
    public String getEtagKey() {
        return "X-ETag";
    }
}
