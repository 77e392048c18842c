/*
 * Declares the single entry point that sends a built GPCServiceRequest.
 */
package com.garbelix.sdk.service.request.prefixe;

import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;

public interface IServiceCall {

    void call(GPCServiceRequest serviceRequest);
}
