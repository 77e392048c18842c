/*
 * Fetches an app-specific auth code from the UMS endpoint /client/we_gamers/auth_code with a GET
 * carrying app_id and access_token. The request is built with GPCServiceRequestUMSBuilder and
 * dispatched through a new GPCSDKServiceCall. The reply body is parsed as JSON with an error.code
 * status and a data.auth_code value. Every outcome goes to the listener, and a null listener only
 * causes a log entry. Failures are reported with codes in the 1134xx range.
 */
package com.garbelix.sdk.wegamers.service;

import com.garbelix.sdk.error.GPCErrorCodeMaps;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestUMSBuilder;
import com.garbelix.sdk.service.request.prefixe.GPCSDKServiceCall;
import com.garbelix.sdk.wegamers.GPCIMAuthPermission;
import com.garbelix.util.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeGamersService {

    public static final String TAG = "WeGamersService";

    public void requestAuthCodeForApp(final String access_token, final String app_id, final GPCIMAuthPermission.GPCRequestAuthCodeForAppListener listener){
        final HashMap<String,String> queryParams = new HashMap<String,String>();
        queryParams.put("app_id", app_id);
        queryParams.put("access_token", access_token);

        // No extra headers are set, and the builder is finished by build() only after the listener
        // is attached.
        GPCServiceRequest.Builder builder = new GPCServiceRequestUMSBuilder("/client/we_gamers/auth_code").heads(null)
                .parameters(queryParams)
                .method(GPCServiceRequest.RequestMethod.GET)
                .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                    @Override
                    public void onFinished(GPCException exception, String response_raw) {
                        LogUtils.i(TAG, "(requestAuthCodeForApp)rawResponse:" + response_raw);
                        // The listener is checked only when the reply arrives, so the request is
                        // sent even when no one will receive the result.
                        if(listener == null) {
                            LogUtils.w(TAG, "unset IGGRequestAuthCodeForAppListener!");
                            return;
                        }
                        if(exception.isOccurred()) {
                            // Request-level failures go through REQUEST_AUTH_CODE_FOR_APP_MAP,
                            // with 113401 passed as the code for createException.
                            listener.onComplete(GPCException.createException(exception, GPCErrorCodeMaps.REQUEST_AUTH_CODE_FOR_APP_MAP, "113401"), null);
                        }
                        else {
                            try {
                                JSONObject jsonObject = new JSONObject(response_raw);
                                JSONObject jsonObject1 = jsonObject.getJSONObject("error");
                                int code = jsonObject1.getInt("code");
                                // A zero status means success, and only then is the data object
                                // read.
                                if (code == 0) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (!data.isNull("auth_code")) {
                                        String auth_code = jsonObject.getJSONObject("data").getString("auth_code");
                                        listener.onComplete(GPCException.noneException(), auth_code);
                                    } else {
                                        LogUtils.e(TAG, "auth_code is null.");
                                        // A null auth_code inside a successful reply is reported
                                        // the same way as unparseable JSON, as 113405 wrapping
                                        // 5001.
                                        listener.onComplete(GPCException.exception("113405", "10")
                                                        .underlyingException(GPCException.exception("5001")),
                                                null);
                                    }
                                } else {
                                    // A nonzero server status is passed on as the nested code, so
                                    // status 7 yields 113404 wrapping "7".
                                    listener.onComplete(GPCException.exception("113404", "20")
                                                    .underlyingException(GPCException.exception(String.valueOf(code))),
                                            null);
                                }
                            } catch (JSONException e) {
                                LogUtils.e(TAG, "", e);
                                listener.onComplete(GPCException.exception("113405", "10")
                                                .underlyingException(GPCException.exception("5001")),
                                        null);
                            }
                        }
                    }
                });

        GPCSDKServiceCall call = new GPCSDKServiceCall();
        // The call returns at once, and the finish listener runs when the request completes.
        call.call(builder.build());
    }
}
