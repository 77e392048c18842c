/*
 * Wraps another HTTPServiceCallback, forwards each connection error and response to it unchanged,
 * then inspects 401 responses whose JSON body has type "api_gateway". The signature-date error
 * code calls Handler.onInvalidDate, and the three credential-related codes log the game id with a
 * masked secret key. When the wrapped callback is null, nothing is forwarded and nothing is
 * inspected.
 */
package com.garbelix.sdk.service.request.api;

import com.garbelix.sdk.service.network.http.HTTPCallback;
import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.util.LogUtils;
import com.garbelix.util.SensitiveUtils;

import org.json.JSONObject;

public class APIGatewayHTTPServiceCallback implements HTTPServiceCallback {
    private static final String TAG = "APIGatewayHTTPCallback";

    /**
     * Called from onResponse when the gateway reports the signature-date error code, after the
     * wrapped callback has been told.
     */
    public interface Handler {
        void onInvalidDate();
    }

    public static final int HTTP_UNAUTHORIZED_CODE = 401;
    public static final long HTTP_UNAUTHORIZED_ERROR_CODE = 80000000;
    private static final long HTTP_SIGNATURE_DATE_ERROR_CODE = 80000001;
    private static final long HTTP_USERNAME_OR_SIGNATURE_MISSING_ERROR_CODE = 80000003;
    private static final long HTTP_SIGNATURE_NOT_SAME_ERROR_CODE = 80000007;
    private static final long HTTP_FAILED_TO_RETRIEVE_CREDENTIAL_BY_USERNAME_ERROR_CODE = 80000006;
    public static final String RESPONSE_BODY_TYP = "api_gateway";

    private HTTPServiceCallback original;
    private Handler handler;
    private APIGatewayConfig apiGatewayConfig;

    public APIGatewayHTTPServiceCallback(HTTPServiceCallback original, Handler handler, APIGatewayConfig apiGatewayConfig) {
        this.original = original;
        this.handler = handler;
        this.apiGatewayConfig = apiGatewayConfig;
    }

    @Override
    public void onConnectionError(HTTPRequest httpRequest, HTTPException exception) {
        if (original != null) {
            original.onConnectionError(httpRequest, exception);
        }
    }

    @Override
    public void onResponse(HTTPRequest httpRequest, HTTPResponse response) {
        // The wrapped callback always gets the response first; the checks below only add side
        // effects.
        if (original != null) {
            original.onResponse(httpRequest, response);

            try {
                // Only a 401 with a body is inspected. A stream body returns "" from getString, so
                // the JSON parse throws and the exception is just logged.
                if (response.getCode() != HTTP_UNAUTHORIZED_CODE || response.getBody() == null) {
                    return;
                }
                String body = response.getBody().getString();
                LogUtils.e(TAG, "response :" + body);
                JSONObject jsonObject = new JSONObject(body);

                // isNull is true both for a missing key and for a JSON null, so either ends the
                // check quietly.
                if (jsonObject.isNull("type")) {
                    return;
                }

                if (!RESPONSE_BODY_TYP.equals(jsonObject.getString("type"))) {
                    return;
                }

                if (jsonObject.isNull("code")) {
                    return;
                }

                // A code that is not a number makes getLong throw, which the catch below logs.
                long errorCode = jsonObject.getLong("code");
                if (HTTP_SIGNATURE_DATE_ERROR_CODE == errorCode) {
                    if (handler != null) {
                        handler.onInvalidDate();
                    }
                } else if (HTTP_USERNAME_OR_SIGNATURE_MISSING_ERROR_CODE == errorCode
                    || HTTP_SIGNATURE_NOT_SAME_ERROR_CODE == errorCode
                    || HTTP_FAILED_TO_RETRIEVE_CREDENTIAL_BY_USERNAME_ERROR_CODE == errorCode) {
                    // These codes only lead to a log entry for checking the configured game id and
                    // key; the handler is not called.
                    if (apiGatewayConfig == null) {
                        LogUtils.e(TAG, "API Gate Way config is null, is SDK inited?");
                    } else {
                        // The secret key is masked by SensitiveUtils before it is written to the
                        // log.
                        String maskedSecretKey = SensitiveUtils.mask(apiGatewayConfig.getSecretKey());

                        LogUtils.e(TAG, "Game ID:" + apiGatewayConfig.getGameId() + ", Key:" + maskedSecretKey
                            + ", Please check that they are configured correctly!");
                    }
                }
            } catch (Exception e) {
                // Parse failures are only logged; the wrapped callback has already been called.
                LogUtils.e(TAG, "", e);
            }
        }
    }
}
