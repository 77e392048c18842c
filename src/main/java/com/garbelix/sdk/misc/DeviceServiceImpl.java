/*
 * Sends the push-device calls to the server as form POSTs: marking a message, registering a device
 * and unregistering it. Each goes through the legacy service client that ModulesManager supplies
 * at construction. markMessage parses the response body itself. Both device calls hand the raw
 * outcome to a DeviceRequestHandler subclass, which sorts the request exception's integer code
 * into invalid-request, server-error or other-failure branches before the listener sees it.
 * Registration gathers its fields from the arguments, DeviceUtil, Build and TelephonyManager.
 * Unregistration takes the game id from the configuration manager and the user id from the current
 * session.
 */
package com.garbelix.sdk.misc;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.push.service.DeviceRegistrationListener;
import com.garbelix.sdk.push.service.DeviceService;
import com.garbelix.sdk.push.service.DeviceUnregistrationListener;
import com.garbelix.sdk.push.service.MessageMarkingListener;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Locale;

public class DeviceServiceImpl implements DeviceService {

    public static final String logTag = "DeviceServiceAGImpl";
    /**
     * Public and reassignable; each request reads it when it is sent, so replacing it affects only
     * later calls.
     */
    public ILegacyServiceClient serviceClient;

    public DeviceServiceImpl() {
        this.serviceClient = ModulesManager.serviceFactory().getService();
    }

    @Override
    public void markMessage(String msgId, String state, final MessageMarkingListener listener) {
        LogUtils.d(logTag, String.format("Mark state of message %s with %s", msgId, state));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("qid", msgId);
        params.put("q_status", state);

        GPCDefaultRequestHeaders requestHeaders = new GPCDefaultRequestHeaders();
        // This callback never consults the request exception; success or failure is decided only
        // from the parsed response body.
        this.serviceClient.postRequest("/common/push/set_msg_opened", params, requestHeaders, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String responseString) {
                try {
                    LogUtils.d(logTag, "responseString: " + responseString);
                    GPCGeneralResponse generalResponse = GPCGeneralResponse.generator(responseString);
                    if (generalResponse.isSuccess()) {
                        listener.onMessageMarkingFinished(GPCException.noneException());
                    } else {
                        listener.onMessageMarkingFinished(
                                GPCExceptionUtils.instantiatedException(
                                        "211203",
                                        "10",
                                        generalResponse.getError().getCode()));
                    }
                } catch (Exception ex) {
                    // Any exception thrown while parsing the body or reading its error ends up
                    // here. The listener is then still called, with a fixed code pair and 301.
                    LogUtils.e("", "", ex);
                    listener.onMessageMarkingFinished(
                            GPCExceptionUtils.instantiatedException(
                                    "211202",
                                    "20",
                                    301));
                }
            }
        });
    }

    @Override
    public void registerDevice(Context context, String gameId, String deviceType, String regId, String oldRegId, String userId, String adid, final DeviceRegistrationListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("d_type", deviceType);
        params.put("user_id", userId);
        LogUtils.d(logTag, "g_id value: " + gameId);
        params.put("g_id", gameId);
        LogUtils.d(logTag, "d_regid value: " + regId);
        params.put("d_regid", regId);
        LogUtils.d(logTag, "d_old_regid value: " + oldRegId);
        // d_old_regid is sent only when it is non-empty. PushDeviceManager passes an empty string
        // when the stored id equals the new one, which leaves the key out of the request.
        if (!TextUtils.isEmpty(oldRegId)) {
            params.put("d_old_regid", oldRegId);
        }
        LogUtils.d(logTag, "tz_timezone value: " + DeviceUtil.getTimeZoneOffset());
        params.put("tz_timezone", DeviceUtil.getTimeZoneOffset() + "");
        // Country and language are upper-cased with Locale.US so the result does not depend on the
        // casing rules of the device locale, such as the Turkish dotless i.
        LogUtils.d(logTag, "d_country value: " + DeviceUtil.getCountryCode(context).toUpperCase(Locale.US));
        params.put("d_country", DeviceUtil.getCountryCode(context).toUpperCase(Locale.US));
        LogUtils.d(logTag, "d_language: " + DeviceUtil.getLanguage(context).toUpperCase(Locale.US));
        params.put("d_language", DeviceUtil.getLanguage(context).toUpperCase(Locale.US));
        LogUtils.d(logTag, "userId value: " + userId);
        params.put("nickname", userId);
        LogUtils.d(logTag, "d_adid value:" + adid);
        params.put("d_adid", adid);

        LogUtils.d(logTag, "d_serial_id: " + DeviceUtil.getDeviceSerial());
        params.put("d_serial_id", DeviceUtil.getDeviceSerial());
        String str_model = Build.MODEL;
        LogUtils.d(logTag, "d_model: " + str_model);
        params.put("d_model", str_model);
        String str_manufacturer = Build.MANUFACTURER;
        LogUtils.d(logTag, "d_manufacturer: " + str_manufacturer);
        params.put("d_manufacturer", str_manufacturer);
        String str_os_version = Build.VERSION.RELEASE;
        LogUtils.d(logTag, "d_os_version: " + str_os_version);
        params.put("d_os_version", str_os_version);

        // Each TelephonyManager read is wrapped on its own, including the case of a null manager.
        // If a read fails, that value stays an empty string and the request still goes out.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String d_operator_code = "";
        try {
            d_operator_code = tm.getSimOperator();
        } catch (Exception e) {
            LogUtils.e("", "", e);
        }
        LogUtils.d(logTag, "d_operator_code: " + d_operator_code);
        params.put("d_operator_code", d_operator_code);
        String d_operator_name = "";
        try {
            d_operator_name = tm.getNetworkOperatorName();
        } catch (Exception e) {
            LogUtils.e("", "", e);
        }

        // The value is inverted: 0 is sent when notifications are enabled for the app, 1 when they
        // are disabled.
        if (DeviceUtil.isNotificationEnabled(context)) {
            params.put("d_push_disabled", "0");//On
        } else {
            params.put("d_push_disabled", "1");
        }

        LogUtils.d(logTag, "d_operator_name: " + d_operator_name);
        params.put("d_operator_name", d_operator_name);

        GPCDefaultRequestHeaders requestHeaders = new GPCDefaultRequestHeaders();
        // DeviceRegistrationRequestListener maps the handler's outcome categories to registration
        // code pairs before the caller's listener is called.
        this.serviceClient.postRequest("/common/push/register_device", params, requestHeaders, new DeviceRegistrationRequestListener(this, listener));
    }

    @Override
    public void unregisterDevice(String regId, final DeviceUnregistrationListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();

        // Unlike registerDevice, this takes the game id and user id from global managers rather
        // than from arguments, so a current session must exist when it is called.
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        params.put("g_id", gameId);

        params.put("d_regid", regId);

        params.put("user_id", GPCSessionManager.sharedInstance().currentSession().getUserId());

        GPCDefaultRequestHeaders requestHeaders = new GPCDefaultRequestHeaders();
        this.serviceClient.postRequest("/common/push/unregister_device", params, requestHeaders, new DeviceUnregistrationRequestListener(this, listener));
    }

    /**
     * Inner, non-static class, so each handler is bound to a DeviceServiceImpl. Subclasses
     * implement the four outcome callbacks and inherit the dispatch below.
     */
    public abstract class DeviceRequestHandler implements ILegacyServiceClient.GeneralRequestListener {

        public abstract void onSucceeded();

        public abstract void onServerError(GPCException underlyingException);

        public abstract void onInvalidRequest(GPCException underlyingException);

        public abstract void onFailed(GPCException underlyingException);

        @Override
        public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String responseString) {
            if (exception.isOccurred()) {
                int iStatusCode = exception.getCodeInteger();
                switch (iStatusCode) {
                    case 4000:
                    case 6000:
                        this.onInvalidRequest(exception);
                        break;
                    case 5000:
                    case 5001:
                        this.onServerError(exception);
                        break;
                    default:
                        this.onFailed(exception);
                        break;
                }
            } else {
                this.onSucceeded();
            }
        }
    }

}
