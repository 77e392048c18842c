/*
 * Receives one of three outcomes of a service client call: the success JSON, a business error code
 * with the full response, or a bare failure code.
 */
package com.garbelix.sdk.service.request.client;

import org.json.JSONObject;

public interface ServiceClientResponseListener {

    void onSuccess(JSONObject response);

    void onBusinessError(int errorCode, JSONObject response);

    void onFail(int code);
}
