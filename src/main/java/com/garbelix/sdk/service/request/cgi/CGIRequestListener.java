/*
 * Completion callback of a CGI request, carrying an error holder, the parsed JSON and the raw
 * text.
 */
package com.garbelix.sdk.service.request.cgi;

import com.garbelix.sdk.error.GPCException;

import org.json.JSONObject;

public interface CGIRequestListener {

    void onCGIRequestFinished(GPCException exception, JSONObject result, String rawResponse);
}
