/*
 * Wraps another HTTPServiceCallback so every event reaches it first. After that, 401 responses are
 * parsed as JSON and sorted by their gateway code. The date code goes to the Handler, three other
 * codes log the configured game id and the secret key passed through SensitiveUtils.process, and
 * anything else is ignored. Parse failures are logged and never reach the wrapped callback.
 */
package com.garbelix.operations.migrate.service.request.api;

import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.SensitiveUtils;

import org.json.JSONObject;

/**
 * Passes results on unchanged and, after a gateway 401, tells the handler about a rejected date
 * or logs which signing setting the gateway refused.
 */
public class APIGatewayHTTPServiceCallback implements HTTPServiceCallback {

    private static final String TAG = "APIGatewayHTTPCallback";

    /**
     * Implemented by the owner to react to a rejected date; it may be null.
     */
    public interface Handler {
        void onInvalidDate();
    }

    /**
     * Compared with the body's "code" field. A missing field reads as 0 through optLong and
     * matches none of these.
     */
    private static final long SIGNATURE_DATE_ERROR = 80000001;
    private static final long USERNAME_OR_SIGNATURE_MISSING = 80000003;
    private static final long CREDENTIAL_NOT_FOUND = 80000006;
    private static final long SIGNATURE_NOT_SAME = 80000007;

    /**
     * May be null, in which case events are handled only by this class.
     */
    private final HTTPServiceCallback original;
    private final Handler handler;
    private final APIGatewayConfigProxy config;

    public APIGatewayHTTPServiceCallback(HTTPServiceCallback original, Handler handler, APIGatewayConfigProxy config) {
        this.original = original;
        this.handler = handler;
        this.config = config;
    }

    @Override
    public void onConnectionError(HTTPRequest request, HTTPException exception) {
        if (original != null) {
            original.onConnectionError(request, exception);
        }
    }

    @Override
    public void onResponse(HTTPRequest request, HTTPResponse response) {
        if (original != null) {
            // Forwarded before inspection, so the wrapped callback sees every response unchanged,
            // 401s included.
            original.onResponse(request, response);
        }
        // Only 401 responses with a body are examined; successes and other errors stop here.
        if (response.getCode() != 401 || response.getBody() == null) {
            return;
        }
        try {
            // A body that is not a JSON object, such as the "" from HTTPResponseStreamBody, throws
            // and is logged below.
            JSONObject body = new JSONObject(response.getBody().getString());
            // optString gives "" when type is missing, so 401 bodies from other sources are
            // skipped.
            if (!"api_gateway".equals(body.optString("type"))) {
                return;
            }
            long code = body.optLong("code");
            if (code == SIGNATURE_DATE_ERROR) {
                if (handler != null) {
                    handler.onInvalidDate();
                }
            } else if (code == USERNAME_OR_SIGNATURE_MISSING || code == CREDENTIAL_NOT_FOUND || code == SIGNATURE_NOT_SAME) {
                // These three codes only produce a log line; no callback is made.
                if (config == null) {
                    Log.e(TAG, "API gateway config is null, is the SDK inited?");
                } else {
                    Log.e(TAG, "Game ID:" + config.getGameId() + ", Key:" + SensitiveUtils.process(config.getSecretKey())
                            + ", Please check that they are configured correctly!");
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so it cannot propagate out of onResponse after
            // the wrapped callback has run.
            Log.e(TAG, "", e);
        }
    }
}
