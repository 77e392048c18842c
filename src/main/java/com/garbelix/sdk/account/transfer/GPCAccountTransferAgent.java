/*
 * Runs the three server calls of an account transfer. registerForTransfer uploads the current
 * account's profile and gets back a transfer token with a lifetime. registrationOf looks up the
 * profile stored under a token. transfer redeems a token for the participator. Each method posts a
 * form with the game id and the participator's access key through GPCSDKServiceCall and answers
 * its listener from the finish callback. Request failures are remapped per call by the private
 * error helpers, and server replies are judged by their shortErrCode string. The registration made
 * last by registerForTransfer is kept so stop() can cancel its countdown.
 */
package com.garbelix.sdk.account.transfer;

import android.text.TextUtils;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestUMSBuilder;
import com.garbelix.sdk.service.request.prefixe.GPCSDKServiceCall;
import com.garbelix.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCAccountTransferAgent {

    private static final String TAG = "GPCAccountTransferAgent";
    /**
     * Sent as m_game_id in every request this agent makes.
     */
    private String gameId;
    /**
     * Written only inside registerForTransfer's callback: on success, on a non-zero shortErrCode
     * and on a parse failure. It is read by stop(). registrationOf uses a local variable of the
     * same name, so lookups never replace it.
     */
    private com.garbelix.sdk.account.transfer.GPCAccountTransferRegistration registration;

    public GPCAccountTransferAgent(String gameId) {
        this.gameId = gameId;
    }

    /**
     * Receives GPCException.noneException() when the transfer succeeded, otherwise an error
     * carrying one of the transfer codes built below.
     */
    public interface GPCAccountTransferListener {
        void onCompleted(GPCException error);
    }

    /**
     * The registration is null when the request itself failed. Whenever the server's body was
     * handled, it is non-null, even on error, so the caller still gets the profile.
     */
    public interface GPCAccountTransferRegistrationListener {
        void onCompleted(GPCException error, com.garbelix.sdk.account.transfer.GPCAccountTransferRegistration registration);
    }

    /**
     * Posts the profile JSON for the participator and turns the reply into a registration with a
     * token and an absolute expiry date. The new registration is both stored and handed to the
     * listener.
     */
    public void registerForTransfer(
            com.garbelix.sdk.account.transfer.GPCAccountTransferParticipator participator,
            com.garbelix.sdk.account.transfer.GPCAccountTransferRegistrationProfile profile,
            final GPCAccountTransferAgent.GPCAccountTransferRegistrationListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("m_game_id", gameId);
        LogUtils.i(TAG, "registerForTransfer m_game_id:" + gameId);
        parameters.put("access_key", participator.getAccessKey());
        // Only a mask is logged for a present key, so the access key never reaches the log.
        LogUtils.i(TAG, "registerForTransfer access_key:" + (participator.getAccessKey() != null ? "***" : null));
        // The body is the exact shape that registrationOf later parses back out of
        // m_transfer_data.
        String json = profile.toJson();
        parameters.put("m_transfer_data", json);
        LogUtils.i(TAG, "registerForTransfer m_transfer_data:" + json);
        String path = "/public/getTransferKey?short_code=1";
        GPCServiceRequest.Builder builder =
                new GPCServiceRequestUMSBuilder(path)
                        .heads(null)
                        .parameters(parameters)
                        .method(GPCServiceRequest.RequestMethod.POST)
                        .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                            @Override
                            public void onFinished(GPCException error, String result) {
                                // A transport-level failure is remapped by registrationError, and
                                // the listener gets no registration.
                                if (error.isOccurred()) {
                                    listener.onCompleted(registrationError(error), null);
                                    return;
                                }
                                LogUtils.i("registerForTransfer", result);
                                try {
                                    JSONObject json = new JSONObject(result);
                                    // Every getString, getJSONObject or getLong below throws
                                    // JSONException when its key is missing, which lands in the
                                    // catch block.
                                    String shortErrCode = json.getString("shortErrCode");
                                    if (TextUtils.equals(shortErrCode, "0")) {
                                        JSONObject jsonResult = json.getJSONObject("result");
                                        // The registration data sits under the key "0" inside
                                        // result, not directly in result.
                                        JSONObject jsonRegResult = jsonResult.getJSONObject("0");
                                        String returnValue = jsonRegResult.getString("return");
                                        // The server gives a lifetime in seconds, and the expiry
                                        // is counted from the moment the reply is handled.
                                        // Example: a period of 600 at local time T gives an expiry
                                        // of T + 600 000 ms, ten minutes later.
                                        long period = jsonRegResult.getLong("period_of_validity");
                                        long currentTime = System.currentTimeMillis();
                                        Date expireDate = new Date(period * 1000 + currentTime);
                                        LogUtils.i(TAG, "registerForTransfer expire date:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expireDate));
                                        // Stored in the field before notifying, so a stop() issued
                                        // from inside the listener already reaches this
                                        // registration.
                                        registration = new com.garbelix.sdk.account.transfer.GPCAccountTransferRegistration(
                                                returnValue, expireDate, profile);
                                        listener.onCompleted(GPCException.noneException(), registration);
                                    } else {
                                        // On a non-zero server code the registration has an empty
                                        // token and no expiry. Its countdown timer therefore stays
                                        // silent, but it still carries the submitted profile.
                                        registration = new com.garbelix.sdk.account.transfer.GPCAccountTransferRegistration(
                                                "", null, profile);
                                        // The server's numeric code becomes the third argument of
                                        // the error, so a caller can tell server rejections apart.
                                        int shortErrCodeValue = com.garbelix.util.safelang.Integer.parseIntSafety(shortErrCode);
                                        listener.onCompleted(
                                                GPCExceptionUtils.instantiatedException("111804", "10", shortErrCodeValue), registration);
                                    }
                                } catch (JSONException e) {

                                    LogUtils.e("", "", e);
                                    // A malformed reply yields the same fallback registration. The
                                    // error pair 111803/20 is the one registrationError uses for
                                    // request codes 5000 and 5001, here with 301 as the detail.
                                    registration = new com.garbelix.sdk.account.transfer.GPCAccountTransferRegistration(
                                            "", null, profile);
                                    listener.onCompleted(
                                            GPCExceptionUtils.instantiatedException("111803", "20", 301), registration);
                                }
                            }
                        });
        GPCServiceRequest serviceRequest = builder.build();
        GPCSDKServiceCall serviceCall = new GPCSDKServiceCall();
        serviceCall.call(serviceRequest);
    }

    /**
     * Cancels the countdown of the registration last produced by registerForTransfer. It does
     * nothing before the first reply, or if no timer was ever taken from that registration.
     */
    public void stop() {
        if (registration != null) {
            registration.stop();
        }
    }

    /**
     * Looks up the profile registered under code. The returned registration uses code itself as
     * its token and has no expiry.
     */
    public void registrationOf(String code, final com.garbelix.sdk.account.transfer.GPCAccountTransferParticipator participator,
                               final GPCAccountTransferRegistrationListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("m_game_id", gameId);
        parameters.put("access_key", participator.getAccessKey());
        // m_key carries the code being looked up, the same value transfer later sends from the
        // registration's token.
        parameters.put("m_key", code);
        String path = "public/getTransferData?short_code=1";
        GPCServiceRequest.Builder builder =
                new GPCServiceRequestUMSBuilder(path)
                        .heads(null)
                        .parameters(parameters)
                        .method(GPCServiceRequest.RequestMethod.POST)
                        .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                            @Override
                            public void onFinished(GPCException error, String result) {
                                if (error.isOccurred()) {
                                    // A transport failure is remapped by registrationOfError, and
                                    // no registration is passed.
                                    listener.onCompleted(registrationOfError(error), null);
                                    return;
                                }
                                // Created before parsing so every server-reply path can hand back
                                // a registration. The profile is filled only as far as parsing
                                // got.
                                com.garbelix.sdk.account.transfer.GPCAccountTransferRegistrationProfile profile =
                                        new com.garbelix.sdk.account.transfer.GPCAccountTransferRegistrationProfile();
                                try {
                                    LogUtils.i(TAG, "registrationOf result:" + result);
                                    JSONObject jsonResult = new JSONObject(result);
                                    String shortErrCode = jsonResult.getString("shortErrCode");
                                    if (TextUtils.equals(shortErrCode, "0")) {
                                        // This local shadows the agent's field, so a successful
                                        // lookup leaves the field untouched.
                                        com.garbelix.sdk.account.transfer.GPCAccountTransferRegistration registration;
                                        JSONObject jsonResultResult = jsonResult.getJSONObject("result");
                                        String transferData = jsonResultResult.getString("m_transfer_data");
                                        // m_transfer_data is itself a JSON string, so it is parsed
                                        // a second time. It carries the keys name, iggid, version
                                        // and extra that toJson writes.
                                        JSONObject jsonRegistrationResult = new JSONObject(transferData);
                                        String name = jsonRegistrationResult.getString("name");
                                        String iggid = jsonRegistrationResult.getString("iggid");
                                        int version = jsonRegistrationResult.getInt("version");
                                        // The setters run only after all three reads succeed. A
                                        // missing name, iggid or version therefore leaves the
                                        // profile blank, while a missing extra leaves these three
                                        // set and extra unset.
                                        profile.setVersion(version);
                                        profile.setName(name);
                                        profile.setIGGId(iggid);
                                        HashMap<String, String> extra = new HashMap<>();
                                        JSONObject jsonExtra = jsonRegistrationResult.getJSONObject("extra");
                                        // Every extra entry is copied as a string into a new map,
                                        // replacing any earlier extra on the profile.
                                        for (Iterator<String> iterator = jsonExtra.keys(); iterator.hasNext(); ) {
                                            String key = iterator.next();
                                            LogUtils.d("registrationOf", key);
                                            LogUtils.d("registrationOf", jsonExtra.getString(key));
                                            extra.put(key, jsonExtra.getString(key));
                                        }
                                        profile.setExtra(extra);
                                        // A null expiry means a countdown timer taken from this
                                        // registration never ticks or expires.
                                        registration = new com.garbelix.sdk.account.transfer.GPCAccountTransferRegistration(
                                                code, null, profile);
                                        listener.onCompleted(GPCException.noneException(), registration);
                                    } else {
                                        com.garbelix.sdk.account.transfer.GPCAccountTransferRegistration registration = new com.garbelix.sdk.account.transfer.GPCAccountTransferRegistration(
                                                code, null, profile);
                                        // The server's code travels as the third argument,
                                        // alongside the lookup's own error pair 111808/10.
                                        int shortErrCodeValue = com.garbelix.util.safelang.Integer.parseIntSafety(shortErrCode);
                                        listener.onCompleted(GPCExceptionUtils.instantiatedException("111808", "10", shortErrCodeValue), registration);
                                    }
                                } catch (JSONException e) {
                                    LogUtils.e("", "", e);
                                    com.garbelix.sdk.account.transfer.GPCAccountTransferRegistration registration = new GPCAccountTransferRegistration(
                                            code, null, profile);
                                    // A malformed reply shares the pair 111807/20 with request
                                    // codes 5000 and 5001 in registrationOfError, with 301 as the
                                    // detail.
                                    listener.onCompleted(GPCExceptionUtils.instantiatedException("111807", "20", 301), registration);
                                }
                            }
                        });
        GPCServiceRequest serviceRequest = builder.build();
        GPCSDKServiceCall serviceCall = new GPCSDKServiceCall();
        serviceCall.call(serviceRequest);
    }

    /**
     * Redeems registration's token for the participator. The listener gets only an error object,
     * with noneException on success.
     */
    public void transfer(GPCAccountTransferRegistration registration,
                         com.garbelix.sdk.account.transfer.GPCAccountTransferParticipator participator, final GPCAccountTransferListener listener) {

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("m_game_id", gameId);
        parameters.put("access_key", participator.getAccessKey());
        // The token from registerForTransfer or registrationOf is sent back as m_key.
        parameters.put("m_key", registration.getTransferToken());
        parameters.put("only", "1");
        String path = "public/Transfer?short_code=1";
        GPCServiceRequest.Builder builder =
                new GPCServiceRequestUMSBuilder(path)
                        .heads(null)
                        .method(GPCServiceRequest.RequestMethod.POST)
                        .parameters(parameters)
                        .requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
                            @Override
                            public void onFinished(GPCException error, String result) {
                                if (error.isOccurred()) {
                                    listener.onCompleted(transferError(error));
                                    return;
                                }

                                // the response carries a 32-character trailer after the JSON body
                                String jsonStringToParse = result.substring(0, result.length() - 32);
                                try {
                                    JSONObject json = new JSONObject(jsonStringToParse);
                                    String shortErrCode = json.getString("shortErrCode");
                                    // Success needs both shortErrCode "0" and a return of "1". For
                                    // example, shortErrCode "0" with return "0" reports 111813/10
                                    // with 1009.
                                    if (TextUtils.equals(shortErrCode, "0")) {
                                        JSONObject jsonResult = json.getJSONObject("result");
                                        String transResult = jsonResult.getString("return");
                                        if (transResult.equals("1")) {
                                            listener.onCompleted(GPCException.noneException());
                                        } else {
                                            listener.onCompleted(
                                                    GPCExceptionUtils.instantiatedException("111813", "10", 1009));
                                        }

                                    } else if (TextUtils.equals(shortErrCode, "22")) {
                                        int shortErrCodeValue = com.garbelix.util.safelang.Integer.parseIntSafety(shortErrCode);
                                        listener.onCompleted(
                                                GPCExceptionUtils.instantiatedException("111812", "10", shortErrCodeValue));
                                    } else {
                                        // Every other non-zero code is reported under 111809/10,
                                        // the same pair transferError uses for unlisted request
                                        // codes.
                                        int shortErrCodeValue = com.garbelix.util.safelang.Integer.parseIntSafety(shortErrCode);
                                        listener.onCompleted(
                                                GPCExceptionUtils.instantiatedException("111809", "10", shortErrCodeValue));
                                    }
                                } catch (JSONException e) {
                                    LogUtils.e("", "", e);
                                    // A malformed body shares 111811/20 with request codes 5000
                                    // and 5001 in transferError, with 301 as the detail.
                                    listener.onCompleted(
                                            GPCExceptionUtils.instantiatedException("111811", "20", 301));
                                }
                            }
                        });
        GPCServiceRequest serviceRequest = builder.build();
        GPCSDKServiceCall serviceCall = new GPCSDKServiceCall();
        serviceCall.call(serviceRequest);
    }

    // wraps a request error into the transfer call's own error codes
    private GPCException transferError(GPCException underlyingError) {
        // Only the underlying code is carried over into the wrapper's underlying exception. The
        // switch picks the outer pair: 4000 or 6000 give 111810/32, 5000 or 5001 give 111811/20,
        // and anything else gives 111809/10. For example, 5001 yields 111811/20 wrapping 5001.
        GPCException codeError = GPCException.exception(underlyingError.getCode());
        switch (underlyingError.getCodeInteger()) {
            case 4000:
            case 6000:
                return GPCException.exception("111810", "32").underlyingException(codeError);
            case 5000:
            case 5001:
                return GPCException.exception("111811", "20").underlyingException(codeError);
            default:
                return GPCException.exception("111809", "10").underlyingException(codeError);
        }
    }

    // wraps a request error into the registration lookup's own error codes
    private GPCException registrationOfError(GPCException underlyingError) {
        // Follows the same scheme as transferError, with the lookup's codes: 4000 or 6000 give
        // 111806/32, 5000 or 5001 give 111807/20, and any other code gives 111805/10.
        GPCException codeError = GPCException.exception(underlyingError.getCode());
        switch (underlyingError.getCodeInteger()) {
            case 4000:
            case 6000:
                return GPCException.exception("111806", "32").underlyingException(codeError);
            case 5000:
            case 5001:
                return GPCException.exception("111807", "20").underlyingException(codeError);
            default:
                return GPCException.exception("111805", "10").underlyingException(codeError);
        }
    }

    // wraps a request error into the registration call's own error codes
    private GPCException registrationError(GPCException underlyingError) {
        // Follows the same scheme for registration: 4000 or 6000 give 111802/32, 5000 or 5001 give
        // 111803/20, and any other code gives 111801/10, each wrapping the original code.
        GPCException codeError = GPCException.exception(underlyingError.getCode());
        switch (underlyingError.getCodeInteger()) {
            case 4000:
            case 6000:
                return GPCException.exception("111802", "32").underlyingException(codeError);
            case 5000:
            case 5001:
                return GPCException.exception("111803", "20").underlyingException(codeError);
            default:
                return GPCException.exception("111801", "10").underlyingException(codeError);
        }
    }
}
