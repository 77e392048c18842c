/*
 * Reports install and sign-up events to a callback endpoint whose base URL comes from
 * AdwordsEventURLMatcher. Both public methods put an event_type into a parameter map (sign-up also
 * adds a numeric user id) and pass it to sendReport. sendReport adds the game ID from the
 * replaceable compat proxy and step=1. A background SDKTask then adds the advertising ID when Play
 * services are available, plus a hashed device id, and sends a GET request. The result is mapped
 * to a GPCException and handed to the caller's listener.
 */
package com.garbelix.sdk.marketing;

import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.marketing.helper.AdwordsEventURLMatcher;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.service.request.general.LegacyServiceClient;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;
import com.garbelix.util.SDKTask;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCAdwordsEventReporter {
    private final static String TAG = "GPCAdwordsEventReporter";

    private final static int CODE_MINUS_TWO = -2;
    private final static int CODE_MINUS_TEN = -10;
    private final static int CODE_MINUS_ONE = -1;

    /**
     * stringValue is what is sent as event_type, e.g. SIGNUP sends "signup".
     */
    private enum GPCAdwordsEventType {
        INSTALL("install"),
        SIGNUP("signup");

        private String stringValue;

        GPCAdwordsEventType(String stringValue) {
            this.stringValue = stringValue;
        }

        public String getStringValue() {
            return stringValue;
        }
    }

    private GPCSDKConstant.GPCIDC idc;
    /**
     * Source of the gid parameter. It starts as the default proxy, which reads the configured game
     * ID, and can be replaced by changeAdwordsEventReporterCompatProxy.
     */
    private GPCAdwordsEventReporterCompatProxy compatProxy;

    public GPCAdwordsEventReporter(GPCSDKConstant.GPCIDC idc) {
        this.idc = idc;
        compatProxy = new GPCAdwordsEventReporterCompatDefaultProxy();
    }

    public GPCAdwordsEventReporterCompatProxy getAdwordsEventReporterCompatProxy() {
        return compatProxy;
    }

    public void changeAdwordsEventReporterCompatProxy(GPCAdwordsEventReporterCompatProxy proxy) {
        // Applies to later sendReport calls, which call getGameId on it, so it must not be null.
        this.compatProxy = proxy;
    }

    public void reportInstallation(final GPCAdwordsEventReportListener listener) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("event_type", GPCAdwordsEventType.INSTALL.getStringValue());
        sendReport(parameters, listener);
    }

    public void reportSigningUp(String iggid, final GPCAdwordsEventReportListener listener) throws Exception {
        // Validation runs before any request: null or "" throws the empty message, "12a" throws
        // the numeric-type message, and "12345" passes.
        if (TextUtils.isEmpty(iggid)) {
            throw new Exception("UserId Can not be empty");
        }

        if (!TextUtils.isDigitsOnly(iggid)) {
            throw new Exception("UserId must be a numeric type");
        }

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("event_type", GPCAdwordsEventType.SIGNUP.getStringValue());
        parameters.put("iggid", iggid);

        sendReport(parameters, listener);
    }

    public interface GPCAdwordsEventReportListener {
        void onFinished(GPCException error);
    }

    private void sendReport(final HashMap<String, String> parameters, final GPCAdwordsEventReportListener listener) {
        // gid and step are added on the caller's thread, while adid and muid are added later
        // inside the task, so the background runnable shares and changes this map.
        parameters.put("gid", this.compatProxy.getGameId());
        parameters.put("step", "1");

        final ILegacyServiceClient.GeneralRequestListener legacyRequestListener = new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer httpStatusCode, String responseBody) {
                // Transport failures and a non-zero error_no both go through mapReportError; for
                // the latter, the error_no string is used as the code.
                if (exception.isOccurred()) {
                    listener.onFinished(mapReportError(exception.getCode()));
                    return;
                }

                try {
                    LogUtils.i(TAG, responseBody);

                    JSONObject jsonObject = new JSONObject(responseBody);

                    if (jsonObject.getInt("error_no") == 0) {
                        listener.onFinished(GPCException.noneException());
                    } else {
                        listener.onFinished(mapReportError(jsonObject.getString("error_no")));
                    }

                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    // Used when the body cannot be parsed or has no error_no: reported as 280102
                    // with "20" and 301.
                    listener.onFinished(GPCExceptionUtils.instantiatedException("280102", "20", 301));
                }
            }
        };

        SDKTask.SDKTaskRunnable<Void> runnable = new SDKTask.SDKTaskRunnable<Void>(
        ) {
            @Override
            public Void run() throws Exception {
                String adid = null;
                // Any failure while checking Play services or reading the ad ID is logged and
                // swallowed, so the report is still sent without adid; an empty ID is also left
                // out.
                try {
                    int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ModulesManager.getContext());
                    if (status == ConnectionResult.SUCCESS) {
                        adid = GPCIdsManager.sharedInstance().getADID();
                        if (!TextUtils.isEmpty(adid)) {
                            parameters.put("adid", adid);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }

                String muid = createMuid();
                if (!TextUtils.isEmpty(muid)) {
                    parameters.put("muid", muid);
                }

                IURLMatcher matcher = new AdwordsEventURLMatcher(GPCConfigurationManager.sharedInstance().configuration());

                LegacyServiceClient client = new LegacyServiceClient();
                // The request is sent from the worker thread once every parameter is in place, and
                // legacyRequestListener receives the result.
                client.getRequest(matcher.URL() + "/google_ad_words_callback.php", parameters, new GPCDefaultRequestHeaders(), legacyRequestListener);

                return null;
            }
        };

        (new SDKTask()).excuteForTimeConsuming(runnable, null);

    }

    private GPCException mapReportError(String code) {
        GPCException exception = GPCException.exception(code);

        int c = exception.getCodeInteger();

        // 4000 or 6000 gives 280101 and 5000 or 5001 gives 280102, both wrapping the original. Any
        // other value, e.g. a server error_no of 3, gives 280103 built with that number and no
        // wrapped exception.
        if (c == 4000 || c == 6000) {
            return GPCException.exception("280101", "32").underlyingException(exception);
        }

        if (c == 5000 || c == 5001) {
            return GPCException.exception("280102", "20").underlyingException(exception);
        }

        return GPCExceptionUtils.instantiatedException("280103", "10", c);
    }

    private String createMuid() {
        // The Android ID is MD5-hashed over its default-charset bytes and Base64-encoded URL-safe
        // with no padding or line breaks, so the 16-byte digest becomes a 22-character string. An
        // empty ID or a missing MD5 algorithm returns null, and muid is then left out.
        String androidId = DeviceUtil.getAndroidId(ModulesManager.getContext());
        try {
            if (TextUtils.isEmpty(androidId)) return null;
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(androidId.getBytes());
            byte[] digest = md.digest();
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException ignored) {

        }

        return null;
    }

}
