/*
 * Declares the single callback that receives a ServiceCallResponse; the method name is spelled
 * onReponse, and implementers must match it exactly.
 */
package com.garbelix.sdk.service.request.prefixe;

public interface ServiceCallResponseListener {

    void onReponse(ServiceCallResponse response);
}
