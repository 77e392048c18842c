/*
 * Adds an x-gpc-ver header to requests whose URL path starts with one of the listed prefixes,
 * using the version paired with that prefix.
 */
package com.garbelix.sdk.service.interceptors;

import android.text.TextUtils;

import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HeaderIGXVerInterceptor implements HTTPInterceptor {

    /**
     * The list is public and mutable, so entries added elsewhere are checked too. Order matters,
     * because the first matching prefix wins.
     */
    public static List<VersionTarget> targets = new ArrayList<>();

    static {
        targets.add(new VersionTarget("/ums/member", "2.5"));
        targets.add(new VersionTarget("/ums/policy", "2.0"));
        targets.add(new VersionTarget("/ums/verify", "2.2"));
    }

    @Override
    public void interceptRequest(HTTPRequest request) {
        URL url = request.getUrl();
        for (VersionTarget vt : targets) {
            // This is a plain prefix test on the path. /ums/member/info gets 2.5, and /ums/members
            // also starts with /ums/member, so it gets 2.5 too. Paths that match none of the
            // prefixes get no header.
            if (!TextUtils.isEmpty(url.getPath()) && url.getPath().startsWith(vt.pathPrefix)) {
                request.getHeaders().addHeader("x-gpc-ver", vt.version);
                break;
            }
        }
    }

    @Override
    public void interceptResponse(HTTPRequest request, HTTPRequest originalRequest, HTTPResponse response) {

    }

    @Override
    public void interceptException(HTTPRequest request, HTTPRequest originalRequest, HTTPException exception) {

    }

    @Override
    public int priority() {
        return 100;
    }

    public static class VersionTarget {
        public String pathPrefix;
        public String version;

        public VersionTarget(String pathPrefix, String version) {
            this.pathPrefix = pathPrefix;
            this.version = version;
        }
    }
}
