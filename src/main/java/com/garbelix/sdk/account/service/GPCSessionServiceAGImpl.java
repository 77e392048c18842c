/*
 * Asks the member service for a web SSO token for an access key and reports the outcome through a
 * RequestSSOTokenListener. The request is built with the access key as a GET parameter and handed
 * to the module factory's service call. Its finish callback sorts the answer into one of four
 * outcomes: a transport error, a server refusal, an unreadable body or a token.
 */
package com.garbelix.sdk.account.service;

import com.garbelix.sdk.account.ssotoken.GPCSSOToken;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Session calls of the platform's member service: the SSO token that web pages take in place of
 * the access key (GET /ums/member/sso_token). Failures come back with the code of the request
 * layer (4000, 6000), 5001 for an answer that cannot be read, or the server's own code.
 */
public class GPCSessionServiceAGImpl {

    public static final String TAG = "GPCSessionService";

    public void requestSSOToken(final String accessKey, final RequestSSOTokenListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        // The access key is sent under the parameter name access_token.
        parameters.put("access_token", accessKey);

        GPCServiceRequest request = new GPCServiceRequestAGBuilder("/ums/member/sso_token")
                .parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.GET)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException exception, String rawValue, GPCServiceRequest.ResponseExtraData extraData) {
                        // A request-layer failure goes to the listener unchanged, with no token
                        // and an empty message, since there is no server answer to read.
                        if (exception.isOccurred()) {
                            listener.onFinished(exception, null, "");
                            return;
                        }
                        try {
                            GPCGeneralResponse response = GPCGeneralResponse.generator(rawValue);
                            // A readable answer that reports failure becomes the server's own
                            // exception, and its message is also passed as the third argument.
                            if (!response.isSuccess()) {
                                GPCException error = response.createException();
                                listener.onFinished(error, null, error.getMessage());
                                return;
                            }
                            // The token keeps the access key the request was made with. A data
                            // object without token or expires_at gives "" and 0, and isValid
                            // rejects such a token.
                            GPCSSOToken token = GPCSSOToken.createFormTokenJson(accessKey, new JSONObject(response.getData()));
                            listener.onFinished(GPCException.noneException(), token, "");
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "", e);
                            // A JSONException from either parse ends here, with the parser's
                            // message as the third argument.
                            listener.onFinished(GPCException.exception("5001"), null, e.getMessage());
                        }
                    }
                })
                .build();

        // The request goes out only here; everything above only prepares it and its callback.
        ModulesManager.serviceFactory().getServiceCall().call(request);
    }
}
