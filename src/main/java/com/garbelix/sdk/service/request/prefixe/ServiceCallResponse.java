/*
 * Carries what a service call produced. The error and data fields are public and filled in after
 * construction, while the HTTP request is kept only to build the extra data.
 */
package com.garbelix.sdk.service.request.prefixe;

import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;

public class ServiceCallResponse {

    private final HTTPRequest request;

    /**
     * Public and mutable; the response is constructed with only the request, so this is null until
     * set.
     */
    public ServiceCallError error;

    public String data;

    public ServiceCallResponse(HTTPRequest request) {
        this.request = request;
    }

    public GPCServiceRequest.ResponseExtraData createExtra() {
        // A null request or a null URL gives extra data with a null URL instead of throwing, so
        // this can be called even when no request was made.
        return new GPCServiceRequest.ResponseExtraData(
                request != null && request.getUrl() != null ? request.getUrl().toString() : null);
    }
}
