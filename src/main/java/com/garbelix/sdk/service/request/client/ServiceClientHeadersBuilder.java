/*
 * Produces signed request headers for service calls. getPath strips the query string and the base
 * URL from a request's full URL, and buildHeaders URL-decodes that path and passes it, with the
 * parameters, to the injected common-heads builder that creates the header map.
 */
package com.garbelix.sdk.service.request.client;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.request.GPCSignHeadersBuilder;
import com.garbelix.sdk.service.request.prefixe.IServiceCallCommonHeadsBuilder;

import java.net.URLDecoder;
import java.util.Map;

@Deprecated
public class ServiceClientHeadersBuilder extends GPCSignHeadersBuilder {
    private IServiceCallCommonHeadsBuilder headsBuilder;
    private String baseUrl;

    public ServiceClientHeadersBuilder(String url, IServiceCallCommonHeadsBuilder builder) {
        baseUrl = url;
        headsBuilder = builder;
    }

    @Override
    public Map<String, String> buildHeaders(String path, Map<String, String> param) {
        // The single-argument decode uses the platform default charset, so "%2F" becomes "/"
        // before the path is signed.
        String decodedPath = URLDecoder.decode(path);

        return headsBuilder.build(decodedPath, param);
    }

    @Override
    public String getPath(HTTPRequest httpRequest) {
        String uri = httpRequest.getUrl().toString();
        if (uri.contains("?")) {
            return uri.substring(0, uri.indexOf("?")).replace(baseUrl, "");
        }

        return uri.replace(baseUrl, "");
    }

}
