/*
 * Sends a GET to /cs/goto/forward with the given game id and SSO token, and reports the outcome
 * through a single callback. On success the callback gets a GotoForwardResult with a
 * none-exception; on any failure it gets a null result and a GPCException carrying a numeric code.
 * A null callback is allowed: the request is still sent and the outcome is dropped.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.helper.GeneralResponse;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.request.api.HTTPServiceCallback;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.service.bean.GotoForwardResult;
import com.garbelix.operations.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class CSServiceImpl implements ICSService {

    private static final String TAG = "CSServiceImpl";

    @Override
    public void gotoForward(String game_id, String sso_token, OnGotoForwardResultCallback resultCallback) {
        HashMap<String, String> headers = new HashMap<>();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("game_id", game_id);
        parameters.put("sso_token", sso_token);
        // Headers are sent empty, and the parameters map holds exactly the two arguments, with
        // null arguments put in as is.
        ModulesManager.serviceFactory().getHTTPService().get("/cs/goto/forward", parameters, headers, new HTTPServiceCallback() {
            @Override
            public void onConnectionError(HTTPRequest request, HTTPException exception) {
                if (resultCallback != null) {
                    // A transport failure becomes code 4000, with the transport error's own code
                    // as the underlying exception; for example, a transport code 12 yields 4000
                    // wrapping 12.
                    GPCException error = GPCException.exception("" + 4000).underlyingException(GPCException.exception("" + exception.getError().getCode()));
                     resultCallback.onResult(error, null);
                }
            }

            @Override
            public void onResponse(HTTPRequest request, HTTPResponse response) {
                LogUtils.d(TAG, "onResponse");
                LogUtils.d(TAG, "response:" + response);
                try {
                    // Anything thrown while reading or parsing the body lands in the catch below
                    // and is reported as 5001.
                    GeneralResponse generalResponse = GeneralResponse.generator(response.getBody().getString());
                    if (generalResponse.isSuccess()) {
                        GotoForwardResult result = GotoForwardResult.create(generalResponse.getData());
                        // A success envelope whose data cannot be turned into a result also
                        // reports 5001, and the return keeps the success callback from running.
                        if (result == null) {
                            GPCException error = GPCException.exception("" + 5001);
                            if (resultCallback != null) {
                                resultCallback.onResult(error, null);
                            }
                            return;
                        }
                        if (resultCallback != null) {
                            resultCallback.onResult(GPCException.noneException(), result);
                        }
                    } else {
                        if (resultCallback != null) {
                            // A failure reported by the server becomes code 8000, wrapping the
                            // exception that the envelope itself describes.
                            GPCException cause = generalResponse.createException();
                            GPCException error = GPCException.exception("" + 8000).underlyingException(cause);
                            resultCallback.onResult(error, null);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    if (resultCallback != null) {
                        resultCallback.onResult(GPCException.exception("" + 5001), null);
                    }
                }
            }
        });
    }
}
