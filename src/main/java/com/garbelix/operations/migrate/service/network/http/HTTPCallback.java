/*
 * Two outcome callbacks for an enqueued call. Each receives the request it belongs to, so one
 * callback can serve several requests.
 */
package com.garbelix.operations.migrate.service.network.http;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;

public interface HTTPCallback {

    void onConnectionError(HTTPRequest request, HTTPException exception);

    void onResponse(HTTPRequest request, HTTPResponse response);
}
