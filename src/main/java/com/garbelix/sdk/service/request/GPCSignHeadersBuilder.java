/*
 * Deprecated base for header builders that sign a path with its query. build merges the URL query
 * with a string request body, URL-decodes the result, appends it to the path from getPath and
 * hands that to the subclass's buildHeaders, whose map is returned. Subclasses may override
 * getPath to sign a different path.
 */
package com.garbelix.sdk.service.request;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.sdk.service.request.api.APIGatewayHeadersBuilder;
import com.garbelix.util.LogUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public abstract class GPCSignHeadersBuilder implements APIGatewayHeadersBuilder {
    private static final String TAG = "GPCSignHeadersBuilder";

    @Override
    public Map<String, String> build(HTTPRequest request) {
        Map<String, String> originalHeaders = new HashMap<>();

        String path = getPath(request);
        String query = request.getUrl().getQuery();

        // A string body is treated as extra query parameters: with query "a=1" and body "b=2" the
        // signed path becomes "/p?a=1&b=2"; with no query the body alone is used; an empty body
        // adds nothing.
        if (request.getBody() instanceof HTTPRequestStringBody) {
            HTTPRequestStringBody stringBody = (HTTPRequestStringBody) request.getBody();

            if (stringBody != null) {
                if (query == null || "".equals(query)) {
                    query = stringBody.getContent();
                } else {
                    if (stringBody.getContent() != null && !"".equals(stringBody.getContent())) {
                        query += "&" + stringBody.getContent();
                    }
                }
            }
        }

        if (query != null && !"".equals(query)) {
            // Decoding runs after joining, so "%20" or "+" in either part reaches buildHeaders as
            // a space.
            path += "?" + URLDecoder.decode(query);
            LogUtils.d(TAG, "http request query:" + query);
        }

        // The map passed as query is always new and empty; the parameters travel only inside path.
        originalHeaders.putAll(buildHeaders(path, new HashMap<String, String>()));

        return originalHeaders;
    }

    public String getPath(HTTPRequest request) {
        return request.getUrl().getPath();
    }

    public abstract Map<String, String> buildHeaders(String path, Map<String, String> query);
}
