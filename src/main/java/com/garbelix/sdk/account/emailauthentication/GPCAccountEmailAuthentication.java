/*
 * Three calls to the account service follow one path. Each builds a parameter map, post sends it
 * as a POST through the service factory, and errorOf turns the answer into a single GPCException
 * for the caller's listener. Each call passes its own code map and four-digit operation prefix:
 * 1108 to send a code, 1110 to reset, 1113 to modify. errorOf adds a two-digit suffix to that
 * prefix.
 */
package com.garbelix.sdk.account.emailauthentication;

import android.content.Context;

import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCErrorCodeMaps;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The password of an email account: a verification code sent to the address, then the password
 * reset with it (or changed for the account of the current session). Errors are mapped as the
 * account checks' are: "..01" request, "..04" the server's code, "..05" an answer not read.
 */
public class GPCAccountEmailAuthentication {

    private static final String TAG = "GPCAccountEmailAuth";

    /**
     * Whether an email account can be bound to the current one.
     */
    public enum GPCCandidateState {
        AVALIABLE, AVALIABLE_BOUND_IN_OTHER_GAME, UNAVAIABLE
    }

    /**
     * The context is neither used nor kept.
     */
    public GPCAccountEmailAuthentication(Context context) {
    }

    public void sendVerificationCodeForReset(String email, final GPCEmailVerficationCodeSenderListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("email", email);
        // The scenario marks the code as being for a password reset.
        parameters.put("scenario", "reset_password");
        post("/ums/member/email/verification_code", parameters, new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData extraData) {
                GPCException error = errorOf(exception, rawResponse, GPCErrorCodeMaps.SEND_EMAIL_VERIFICATION_CODE_CODE_MAP, "1108");
                // A result object is passed only on success; otherwise the listener gets the error
                // with a null result.
                listener.onSend(error, error.isNone() ? new GPCEmailVerficationCodeSenderResult() : null);
            }
        });
    }

    public void resetEmailPassword(String email, String verificationCode, String password, final GPCEmailPasswordResetListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("email", email);
        parameters.put("verification_code", verificationCode);
        parameters.put("password", password);
        post("/ums/member/email/password/reset", parameters, new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData extraData) {
                listener.onResult(errorOf(exception, rawResponse, GPCErrorCodeMaps.RESET_EMAIL_PASSWORD_CODE_MAP, "1110"));
            }
        });
    }

    /**
     * Changes the password of the email account of the current session.
     */
    public void modifyEmailPassword(String verificationCode, String password, final GPCEmailPasswordModifyListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        // Requires a current session at call time, because its access key is read here while the
        // parameters are built.
        parameters.put("access_token", GPCSessionManager.sharedInstance().currentSession().getAccesskey());
        parameters.put("verification_code", verificationCode);
        parameters.put("password", password);
        post("/ums/member/email/password/modify", parameters, new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData extraData) {
                listener.onResult(errorOf(exception, rawResponse, GPCErrorCodeMaps.MODIFY_EMAIL_PASSWORD_CODE_MAP, "1113"));
            }
        });
    }

    /**
     * Every request is a POST with null headers, built fresh for each call and handed straight to
     * the factory's service call.
     */
    private void post(String path, HashMap<String, String> parameters, GPCServiceRequest.GPCServiceRequestFinishListener listener) {
        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder(path)
                .heads(null)
                .parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.POST)
                .requestFinishListener(listener);

        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    private static GPCException errorOf(GPCException exception, String rawResponse, Map<String, String> codeMap, String operation) {
        LogUtils.d(TAG, "rawResponse:" + rawResponse);
        // A failed request keeps the original exception, mapped with the call's code map under
        // suffix 01; for example, a failed reset gives 111001.
        if (exception.isOccurred()) {
            return GPCException.createException(exception, codeMap, operation + "01");
        }
        try {
            // A readable answer must contain error.code. 0 means success, and any other code is
            // wrapped: a modify that answers code 7 gives exception 111304 with "20", wrapping an
            // exception "7".
            int code = new JSONObject(rawResponse).getJSONObject("error").getInt("code");
            return code == 0 ? GPCException.noneException()
                    : GPCException.exception(operation + "04", "20").underlyingException(GPCException.exception("" + code));
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return GPCException.exception(operation + "05", "10").underlyingException(GPCException.exception("5001"));
        }
    }
}
