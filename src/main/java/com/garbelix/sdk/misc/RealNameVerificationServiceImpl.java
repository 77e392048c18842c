/*
 * Implements the real-name state query as a single GET request to the verify endpoint and turns
 * the reply into a GPCRealNameVerificationResult or an SDK error. requestState sends the SSO
 * token, user id and game id as parameters. The body is parsed only when the transport reported no
 * error, and data is read only when the server's own error.code is 0. Transport errors are
 * remapped by mapToRealNameException, nonzero server codes become "290101" errors, and unparseable
 * bodies become "290104" errors, each with a null result.
 */
package com.garbelix.sdk.misc;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationState;
import com.garbelix.sdk.realname.service.RealNameVerificationService;
import com.garbelix.sdk.realname.service.VerificationStateListener;
import com.garbelix.sdk.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameVerificationServiceImpl implements RealNameVerificationService {

    public static final String TAG = "RealNameVerificationServiceAGImpl";

    public ILegacyServiceClient client;

    public RealNameVerificationServiceImpl() {
        // The request client comes from the module service factory once per instance and is reused
        // for every query.
        client = ModulesManager.serviceFactory().getService();
    }

    @Override
    public void requestState(String ssoToken, String userId, String gameId,
                             final VerificationStateListener listener) {
        String path = "/ums/verify/client/get_state";
        HashMap<String, String> params = new HashMap<>();
        params.put("sso_token", ssoToken);
        params.put("user_id", userId);
        params.put("game_id", gameId);

        // 10000 is passed as the request timeout argument, along with the default request headers.
        client.getRequest(path, params, 10000, new GPCDefaultRequestHeaders(),
                new ILegacyServiceClient.HeadersRequestListener() {
                    @Override
                    public void onHeadersRequestFinished(GPCException exception,
                                                         HTTPResponseLowerCaseHeaders response, String responseString) {
                        // With a null listener the request is still sent, but its outcome is
                        // dropped.
                        if (listener != null) {
                            if (exception.isOccurred()) {
                                // handle error
                                listener.onResult(mapToRealNameException(exception), null);
                            } else {
                                // parse result
                                try {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    GPCRealNameVerificationResult result = new GPCRealNameVerificationResult();
                                    // The body must contain an "error" object with an integer
                                    // "code". If either is missing, JSONException sends the flow
                                    // to the parse-failure branch.
                                    int code = jsonObject.getJSONObject("error").getInt("code");
                                    if (code == 0) {
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        int state = dataObject.getInt("state");
                                        GPCRealNameVerificationState verificationState;
                                        // Server values outside the five listed cases do not fail
                                        // the parse; for example, 3 maps to Unknown.
                                        switch (state) {
                                            case 0:
                                                verificationState = GPCRealNameVerificationState.GPCRealNameVerificationSumbitted;
                                                break;

                                            case 1:
                                                verificationState = GPCRealNameVerificationState.GPCRealNameVerificationAuthorized;
                                                break;

                                            case 2:
                                                verificationState = GPCRealNameVerificationState.GPCRealNameVerificationDenied;
                                                break;

                                            case -1:
                                                verificationState = GPCRealNameVerificationState.GPCRealNameVerificationUnauthorized;
                                                break;

                                            case -2:
                                                verificationState = GPCRealNameVerificationState.GPCRealNameVerificationExempted;
                                                break;

                                            default:
                                                verificationState = GPCRealNameVerificationState.GPCRealNameVerificationUnknown;
                                                break;
                                        }
                                        result.setState(verificationState);
                                        // is_adult is optional. A value of 0 marks the user as a
                                        // minor and any other number as not a minor; when the key
                                        // is absent, the result keeps its default minor flag.
                                        if (dataObject.has("is_adult")) {
                                            if (dataObject.getInt("is_adult") == 0) {
                                                result.setMinor(true);
                                            } else {
                                                result.setMinor(false);
                                            }
                                        }
                                        // isNull is true both for a missing key and for an
                                        // explicit JSON null, so in either case these fields are
                                        // left unset rather than causing an error.
                                        if (!dataObject.isNull("juveniles_level")) {
                                            result.setJuvenilesLevel(dataObject.getInt("juveniles_level"));
                                        }
                                        if (!dataObject.isNull("pi")) {
                                            result.setPi(dataObject.getString("pi"));
                                        }
                                        if (!dataObject.isNull("extra")) {
                                            JSONObject extraObject = dataObject.getJSONObject("extra");
                                            // A holiday value of 0 means false and any other
                                            // integer means true; when it is absent the default is
                                            // kept.
                                            if (!extraObject.isNull("today_is_legal_holiday")) {
                                                if (extraObject.getInt("today_is_legal_holiday") == 0) {
                                                    result.setHoliday(false);
                                                } else {
                                                    result.setHoliday(true);
                                                }
                                            }
                                        }
                                        // The cache duration and expires_at later decide whether a
                                        // saved copy of this result may be reused; expires_at is
                                        // read there as seconds.
                                        if (!dataObject.isNull("cache")) {
                                            JSONObject cacheObject = dataObject.getJSONObject("cache");
                                            if (!cacheObject.isNull("duration")) {
                                                result.setDuration(cacheObject.getLong("duration"));
                                            }
                                            if (!cacheObject.isNull("expires_at")) {
                                                result.setExpiresAt(cacheObject.getLong("expires_at"));
                                            }
                                        }
                                        listener.onResult(GPCException.noneException(), result);
                                    } else {
                                        // handle error code from server
                                        GPCException getException = GPCExceptionUtils.instantiatedException("290101", "10", code);
                                        listener.onResult(getException, null);
                                    }
                                } catch (JSONException e) {
                                    LogUtils.e(TAG, "", e);
                                    // A malformed body is reported as "290104" with a "301"
                                    // underlying exception, whatever the transport status was.
                                    GPCException innerE = GPCException.exception("301");
                                    GPCException getException = GPCException.exception("290104", "20").underlyingException(innerE);
                                    listener.onResult(getException, null);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Maps transport error codes to real-name errors. 4000 and 6000 give "290103"/"32", 5000 and
     * 5001 give "290104"/"20", and anything else gives "290102"/"10". The new exception always
     * wraps one built from the input's code, so for example 5001 becomes "290104" with an
     * underlying "5001".
     */
    public GPCException mapToRealNameException(GPCException input) {
        GPCException exception = GPCException.exception(input.getCode());
        int code = 0;
        try {
            // If the code cannot be read as an integer, code stays 0 and the error falls into the
            // "290102" branch.
            code = input.getCodeInteger();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        if (code == 4000 || code == 6000) {
            exception = GPCException.exception("290103", "32").underlyingException(exception);
        } else if (code == 5000) {
            exception = GPCException.exception("290104", "20").underlyingException(exception);
        } else if (code == 5001) {
            exception = GPCException.exception("290104", "20").underlyingException(exception);
        } else {
            exception = GPCException.exception("290102", "10").underlyingException(exception);
        }
        return exception;
    }

}
