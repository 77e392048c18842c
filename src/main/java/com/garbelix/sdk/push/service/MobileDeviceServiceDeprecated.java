/*
 * Sends push-device, user and message-state records to a remote device-registration service
 * through a legacy service client, and reports each outcome to a listener the caller supplies.
 * Each public method builds a flat string map of form parameters from its arguments plus device,
 * locale, session and configuration lookups, resolves an endpoint path with
 * GPCURLHelper.getDeviceRegisterAPI, and issues a GET or POST. updateDevice, updateUser,
 * registerDevice and unregisterDevice pass the reply to the inner RequestCallback, which sorts a
 * failed request into auth, server or general handling so each method can attach its own error
 * code. loadMessageTypes and markMessageState parse the JSON body themselves. The only state
 * shared between calls is the service client created in the constructor.
 */
package com.garbelix.sdk.push.service;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.common.GPCURLHelper;
import com.garbelix.sdk.utils.factory.Factory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances keep no per-request state, because every method builds a fresh parameter map and a
 * fresh callback, so several calls on one instance do not share request data.
 */
@Deprecated
public class MobileDeviceServiceDeprecated {

    /**
     * Log tag for this class's debug and error output; some catch blocks log with an empty tag
     * instead.
     */
    protected static final String TAG = "MobileDeviceServiceDeprecated";
    /**
     * Every request from this instance goes through this one client, obtained once at
     * construction.
     */
    private ILegacyServiceClient serviceClient;

    public MobileDeviceServiceDeprecated() {
        // The service factory must be usable before an instance is built, since the client is
        // fetched here and never replaced.
        this.serviceClient = Factory.serviceFactory().createService();
    }

    /**
     * Reports a change to an existing registration: d_regid comes from registrationInfo, while
     * new_regid and d_status carry the replacement id and the new status as given.
     */
    public void updateDevice(RegistrationInfo registrationInfo, String new_regid, String status, final DeviceRegistrationListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("d_regid", registrationInfo.getRegistrationId());
        params.put("g_id", GPCConfigurationManager.sharedInstance().configuration().getGameId());
        // String concatenation turns the offset into text whatever numeric type DeviceUtil
        // returns.
        params.put("tz_timezone", "" + DeviceUtil.getTimeZoneOffset());
        // Upper-casing with Locale.US keeps codes such as "tr" as "TR" on any device locale,
        // instead of using locale-specific case rules.
        params.put("d_country", DeviceUtil.getCountryCode(ModulesManager.getContext()).toUpperCase(Locale.US));
        params.put("d_language", DeviceUtil.getLanguage(ModulesManager.getContext()).toUpperCase(Locale.US));
        // The URL is only used at the post below, so building it before the remaining parameters
        // does not change the request.
        String url = GPCURLHelper.getDeviceRegisterAPI("api/set_device.php");
        params.put("new_regid", new_regid);
        params.put("d_status", status);
        // The mute window is always sent as present but empty keys rather than being left out.
        params.put("d_mute_start", "");
        params.put("d_mute_end", "");

        // Each failure branch wraps the client's exception as the underlying one, so the caller
        // keeps the original code while receiving this method's own code.
        this.serviceClient.postRequest(url, params, new GPCDefaultRequestHeaders(), new RequestCallback() {
            @Override
            protected void onSuccess() {
                listener.onDeviceRegistrationFinished(GPCException.noneException());
            }

            @Override
            protected void handleAuthError(GPCException e) {
                listener.onDeviceRegistrationFinished(GPCException.exception("210702", "32").underlyingException(e));
            }

            @Override
            protected void handleServerError(GPCException e) {
                listener.onDeviceRegistrationFinished(GPCException.exception("210703", "20").underlyingException(e));
            }

            @Override
            protected void handleGeneralError(GPCException e) {
                listener.onDeviceRegistrationFinished(GPCException.exception("210701", "10").underlyingException(e));
            }
        });
    }

    /**
     * Reads the user id from the current session, so a session must exist before this is called;
     * the listener gets a none-exception on success.
     */
    public void updateUser(String mt_ids, final UpdateUserListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("iggid", GPCSessionManager.sharedInstance().currentSession().getUserId());
        params.put("g_id", GPCConfigurationManager.sharedInstance().configuration().getGameId().toString());
        params.put("nickname", GPCConfigurationManager.sharedInstance().configuration().getGameId().toString());
        long timestamp = System.currentTimeMillis();
        // Sends the current time as milliseconds since the epoch, written in decimal.
        params.put("last_login_time", Long.toString(timestamp));
        // The mt_ids string is forwarded unchanged; the caller decides its format.
        params.put("mt_ids", mt_ids);

        this.serviceClient.postRequest(GPCURLHelper.getDeviceRegisterAPI("api/set_user.php"), params, new GPCDefaultRequestHeaders(), new RequestCallback() {
            @Override
            protected void onSuccess() {
                listener.onUpdateUserListenerFinished(GPCException.noneException());
            }

            @Override
            protected void handleAuthError(GPCException e) {
                listener.onUpdateUserListenerFinished(GPCException.exception("210803", "32").underlyingException(e));
            }

            @Override
            protected void handleServerError(GPCException e) {
                listener.onUpdateUserListenerFinished(GPCException.exception("210804", "20").underlyingException(e));
            }

            @Override
            protected void handleGeneralError(GPCException e) {
                listener.onUpdateUserListenerFinished(GPCException.exception("210801", "10").underlyingException(e));
            }
        });
    }

    /**
     * Fetches message types for the configured game with a GET; the outcome is decided only from
     * the response body, and the listener receives a non-null array only on success.
     */
    public void loadMessageTypes(final MessageTypesListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("g_id", GPCConfigurationManager.sharedInstance().configuration().getGameId());
        this.serviceClient.getRequest(GPCURLHelper.getDeviceRegisterAPI("api/get_msg_type.php"), params, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException e, Integer mark,
                                                 String responseString) {
                // A response shorter than 32 characters, a null response, malformed JSON or a
                // missing key all throw inside this block and end in the catch below.
                try {
                    // The last 32 characters of the response are not part of the JSON body
                    final String jsonString = responseString.substring(0, responseString.length() - 32);
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String errCode = jsonObj.getString("errCode");
                    if (errCode == null || !errCode.equals("0")) {
                        // A non-"0" errCode is passed on as the numeric part of the reported
                        // exception, so the caller can see the server's own code.
                        GPCException exception = GPCExceptionUtils.instantiatedException("210901", "10", com.garbelix.util.safelang.Integer.parseIntSafety(errCode));
                        listener.onMessageTypesLoadFinished(exception, null);
                        return;
                    }
                    // The payload sits two levels down, under result and then return; a missing
                    // level throws and is reported as the 301 case.
                    jsonObj = jsonObj.getJSONObject("result").getJSONObject("return");
                    String success = jsonObj.getString("success");
                    if (success == null || !success.equals("1")) {
                        GPCException exception = GPCExceptionUtils.instantiatedException("210903", "10", 101);
                        listener.onMessageTypesLoadFinished(exception, null);
                        return;
                    }
                    JSONArray types = jsonObj.getJSONArray("types");
                    // An empty list is reported as an error with 102, so a success callback never
                    // carries a zero-length array.
                    if (types == null || types.length() == 0) {
                        GPCException exception = GPCExceptionUtils.instantiatedException("210902", "20", 102);
                        listener.onMessageTypesLoadFinished(exception, null);
                        return;
                    }
                    int count = types.length();
                    String[] arr = new String[count];
                    // Copies the types in server order, e.g. ["a","b"] becomes a two-element array
                    // with "a" first.
                    for (int i = 0; i < count; i++) {
                        arr[i] = types.getString(i);
                    }
                    listener.onMessageTypesLoadFinished(GPCException.noneException(), arr);
                } catch (Exception e1) {
                    LogUtils.e(TAG, "loadMessageTypes", e1);
                    GPCException exception = GPCExceptionUtils.instantiatedException("210902", "20", 301);
                    listener.onMessageTypesLoadFinished(exception, null);
                }
            }
        });
    }

    /**
     * Convenience overload that fills the context from ModulesManager and the game id from the
     * shared configuration, then delegates unchanged.
     */
    public void registerDeviceWithDefaultContext(String deviceType, String regId, String old_regid, String iggId, String adid,
                                                 final DeviceRegistrationListener listener) {
        registerDevice(ModulesManager.getContext(),
                GPCConfigurationManager.sharedInstance().configuration().getGameId(),
                deviceType, regId, old_regid, iggId, adid, listener);
    }

    /**
     * Builds the full registration record: identity, locale, hardware, OS, carrier and
     * notification setting, each logged at debug level before it is added.
     */
    public void registerDevice(Context context, String gid, String deviceType, String regId, String old_regid, String iggId, String adid,
                               final DeviceRegistrationListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("d_type", deviceType);
        params.put("iggid", iggId);

        // One variable is reused for every value so that each log line prints exactly what goes
        // into the map.
        String value = gid;
        LogUtils.d(TAG, "g_id value: " + value);
        params.put("g_id", value);

        value = regId;
        LogUtils.d(TAG, "d_regid value: " + value);
        params.put("d_regid", value);

        value = old_regid;
        LogUtils.d(TAG, "d_old_regid value: " + value);
        // TextUtils.isEmpty is true for both null and "", so without a previous id the d_old_regid
        // key is left out rather than sent empty.
        if (!TextUtils.isEmpty(old_regid)) {
            params.put("d_old_regid", value);
        }

        value = "" + DeviceUtil.getTimeZoneOffset();
        LogUtils.d(TAG, "tz_timezone value: " + value);
        params.put("tz_timezone", value);

        value = DeviceUtil.getCountryCode(context).toUpperCase(Locale.US);
        LogUtils.d(TAG, "d_country value: " + value);
        params.put("d_country", value);

        value = DeviceUtil.getLanguage(context).toUpperCase(Locale.US);
        LogUtils.d(TAG, "d_language: " + value);
        params.put("d_language", value);

        // The iggId is sent a second time under the nickname key.
        value = iggId;
        LogUtils.d(TAG, "IGGID value: " + value);
        params.put("nickname", value);

        value = adid;
        LogUtils.d(TAG, "d_adid value:" + value);
        params.put("d_adid", value);

        value = DeviceUtil.getDeviceSerial();
        LogUtils.d(TAG, "d_serial_id: " + value);
        params.put("d_serial_id", value);

        // Model, manufacturer and OS release come straight from android.os.Build, so they describe
        // the running device.
        value = android.os.Build.MODEL;
        LogUtils.d(TAG, "d_model: " + value);
        params.put("d_model", value);

        value = android.os.Build.MANUFACTURER;
        LogUtils.d(TAG, "d_manufacturer: " + value);
        params.put("d_manufacturer", value);

        value = android.os.Build.VERSION.RELEASE;
        LogUtils.d(TAG, "d_os_version: " + value);
        params.put("d_os_version", value);

        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Any exception while reading carrier data, including one from a null TelephonyManager,
        // falls back to an empty string so registration still proceeds.
        try {
            value = mTelephonyMgr.getSimOperator();
        } catch (Exception e) {
            value = "";
            LogUtils.e("", "", e);
        }

        LogUtils.d(TAG, "d_operator_code: " + value);
        params.put("d_operator_code", value);

        // Handled the same way as the operator code above, so each carrier field can fail on its
        // own.
        try {
            value = mTelephonyMgr.getNetworkOperatorName();
        } catch (Exception e) {
            value = "";
            LogUtils.e("", "", e);
        }

        LogUtils.d(TAG, "d_operator_name: " + value);
        params.put("d_operator_name", value);

        // The flag is inverted: enabled notifications send "0" and disabled ones send "1".
        if (DeviceUtil.isNotificationEnabled(context)) {
            params.put("d_push_disabled", "0");
        } else {
            params.put("d_push_disabled", "1");
        }

        String url = GPCURLHelper.getDeviceRegisterAPI("/api/register_device.php");
        // Uses the 2110xx code family, so the caller can tell registration failures from the
        // 2107xx codes of updateDevice even though both use the same listener type.
        this.serviceClient.postRequest(url, params, new GPCDefaultRequestHeaders(), new RequestCallback() {
            @Override
            protected void onSuccess() {
                listener.onDeviceRegistrationFinished(GPCException.noneException());
            }

            @Override
            protected void handleAuthError(GPCException e) {
                listener.onDeviceRegistrationFinished(GPCException.exception("211002", "32").underlyingException(e));
            }

            @Override
            protected void handleServerError(GPCException e) {
                listener.onDeviceRegistrationFinished(GPCException.exception("211003", "20").underlyingException(e));
            }

            @Override
            protected void handleGeneralError(GPCException e) {
                listener.onDeviceRegistrationFinished(GPCException.exception("211001", "10").underlyingException(e));
            }
        });
    }

    /**
     * Removes the registration for the configured game, this regId and the current session's user,
     * so a session must exist when this is called.
     */
    public void unregisterDevice(String regId, final DeviceUnregistrationListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        String value = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        params.put("g_id", value);
        value = regId;
        params.put("d_regid", value);
        value = GPCSessionManager.sharedInstance().currentSession().getUserId();
        params.put("iggid", value);
        String url = GPCURLHelper.getDeviceRegisterAPI("/api/unregister_device.php");
        this.serviceClient.postRequest(url, params, new GPCDefaultRequestHeaders(), new RequestCallback() {
            @Override
            protected void onSuccess() {
                listener.onDeviceUnregistrationFinished(GPCException.noneException());
            }

            @Override
            protected void handleAuthError(GPCException e) {
                listener.onDeviceUnregistrationFinished(GPCException.exception("211102", "32").underlyingException(e));
            }

            @Override
            protected void handleServerError(GPCException e) {
                listener.onDeviceUnregistrationFinished(GPCException.exception("211103", "20").underlyingException(e));
            }

            @Override
            protected void handleGeneralError(GPCException e) {
                listener.onDeviceUnregistrationFinished(GPCException.exception("211101", "10").underlyingException(e));
            }
        });
    }

    /**
     * Posts the message id with its new state and reads the result from the body; unlike
     * loadMessageTypes, the whole response string is parsed as JSON with nothing trimmed.
     */
    public void markMessageState(String messageId, String state, final MessageMarkingListener listener) {
        LogUtils.d(TAG, String.format("Mark state of message %s with %s", messageId, state));
        HashMap<String, String> params = new HashMap<>();
        params.put("qid", messageId);
        params.put("q_status", state);
        String url = GPCURLHelper.getDeviceRegisterAPI("/api/set_msg_opened.php");
        this.serviceClient.postRequest(url, params, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException e,
                                                 Integer responseCode, String responseString) {
                try {
                    LogUtils.d(TAG, "responseString: " + responseString);
                    JSONObject resultRoot = new JSONObject(responseString);
                    String errCode = resultRoot.getString("errCode");
                    // TextUtils.equals allows a null errCode, which counts as a mismatch and takes
                    // the else branch.
                    if (TextUtils.equals("0", errCode)) {
                        String success = resultRoot.getJSONObject("result").getJSONObject("return").getString("success");
                        // Only the string "1" counts as success; any other value reports 211203
                        // with 101.
                        if (success.equals("1")) {
                            listener.onMessageMarkingFinished(GPCException.noneException());
                        } else {
                            listener.onMessageMarkingFinished(GPCExceptionUtils.instantiatedException("211203", "10", 101));
                        }
                    } else {
                        // As in loadMessageTypes, the server's errCode is carried into the
                        // reported exception.
                        listener.onMessageMarkingFinished(GPCExceptionUtils.instantiatedException("211201", "10", com.garbelix.util.safelang.Integer.parseIntSafety(errCode)));
                    }
                } catch (Exception e1) {
                    // Parse failures of any kind, including a null response, are reported as
                    // 211202 with 301.
                    LogUtils.e("", "", e1);
                    listener.onMessageMarkingFinished(GPCExceptionUtils.instantiatedException("211202", "20", 301));
                }
            }
        });
    }


    /**
     * On failure the array argument is null; on success it holds at least one type.
     */
    public interface MessageTypesListener {
        void onMessageTypesLoadFinished(GPCException exception, String messageTypes[]);
    }

    /**
     * Receives a none-exception on success or a wrapped error code on failure.
     */
    public interface UpdateUserListener {
        void onUpdateUserListenerFinished(GPCException exception);
    }

    /**
     * Inner class that turns the client's single completion callback into four hooks; the response
     * body and numeric mark are not passed on.
     */
    abstract class RequestCallback implements ILegacyServiceClient.GeneralRequestListener {

        @Override
        public void onGeneralRequestFinished(GPCException e, Integer mark, String s) {
            // When no error occurred onSuccess runs; otherwise the code picks the hook, e.g. 5001
            // goes to handleServerError and 4001 falls to handleGeneralError.
            if (e.isOccurred()) {
                switch (e.getCodeInteger()) {
                    case 4000:
                    case 6000:
                        handleAuthError(e);
                        break;
                    case 5000:
                    case 5001:
                        handleServerError(e);
                        break;
                    default:
                        handleGeneralError(e);
                        break;
                }
            } else {
                onSuccess();
            }
        }

        /**
         * Called only when the client reports no error.
         */
        protected abstract void onSuccess();

        /**
         * Receives codes 4000 and 6000.
         */
        protected abstract void handleAuthError(GPCException e);

        /**
         * Receives codes 5000 and 5001.
         */
        protected abstract void handleServerError(GPCException e);

        /**
         * Receives every other error code.
         */
        protected abstract void handleGeneralError(GPCException e);
    }
}
