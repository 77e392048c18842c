/*
 * Talks to the app-promotion server for one game and user. initialize gathers device identifiers
 * and the ADID, loadShowcase fetches the promotion to show, and onDismiss and onDismissForever
 * report that the player closed or ignored it. Every request URL comes from buildActionUrl, which
 * reads the fields set by the constructor and initialize, so initialize should finish first or the
 * ADID goes out unset. Each call parses the reply's "error" field and reports to its listener with
 * either a none-exception or an Error code; transport failures go through the matching map*Error
 * method.
 */
package com.garbelix.sdk.promotion;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.promotion.bean.GPCPromotionReward;
import com.garbelix.sdk.promotion.bean.GPCShowcase;
import com.garbelix.sdk.promotion.listener.GPCInitializationListener;
import com.garbelix.sdk.promotion.listener.GPCShowcaseLoadingListener;
import com.garbelix.sdk.promotion.listener.GPCShowcaseOperationListener;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.service.request.general.LegacyServiceClient;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;
import com.garbelix.util.SDKTask;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App Promotion(App推广) 对外接口的实现
 */
public class GPCPromotionService {

    public static final String TAG = "GPCPromotionService";

    public Context context;

    public String gameId;
    public String userId;

    /**
     * adid stays null until the ADID message is handled. The other three are set synchronously in
     * initialize, and buildActionUrl only ever sends them hashed.
     */
    public String adid;
    public String androidId;
    public String macAddress;
    public String imei;

    /**
     * Only stores the ids; no device identifier is gathered until initialize is called.
     */
    public GPCPromotionService(String gameId, String userId) {
        this.gameId = gameId;
        this.userId = userId;
    }

    /**
     * 初始化App Promotion(App推广)
     */
    public void initialize(Context context, final GPCInitializationListener listener) {
        // The three device ids are read on the calling thread. androidId falls back to
        // DEFAULT_PRIVATE_STRING only when the lookup throws, while macAddress and imei also fall
        // back when the result is null or empty.
        this.context = context;

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidId = DEFAULT_PRIVATE_STRING;
            LogUtils.w(TAG, "Failed to get androidId");
            LogUtils.e(TAG, DEFAULT_ERROR_MESSAGE, e);
        }

        macAddress = DeviceUtil.getLocalMacAddress(context);
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = DEFAULT_PRIVATE_STRING;
        }

        imei = DeviceUtil.getImei(context);
        if (TextUtils.isEmpty(imei)) {
            imei = DEFAULT_PRIVATE_STRING;
        }

        // ADID获取
        MessageHandler handler = new MessageHandler() {
            // A Handler built without a Looper argument binds to the calling thread's Looper, so
            // initialize must run on a thread with a Looper, and the listener is called back on
            // that thread. what 0 carries the ADID in obj, and what 1 means the lookup threw.
            // Every branch passes this service to the listener, even on failure.
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    case 0:
                        String adid = (String) msg.obj;
                        // Set before the listener runs, because a listener that immediately calls
                        // loadShowcase builds its URL from this field.
                        GPCPromotionService.this.adid = adid;
                        listener.onInitializeFinished(GPCException.noneException(), GPCPromotionService.this);
                        break;

                    case 1:
                        listener.onInitializeFinished(GPCExceptionUtils.instantiatedException(Error.INITIALIZE_CANCELED_ADID, "10", 1110), GPCPromotionService.this);
                        break;

                    default:
                        listener.onInitializeFinished(GPCExceptionUtils.instantiatedException(Error.INITIALIZE_CANCELED_UNKNOWN, "10", 1111), GPCPromotionService.this);
                        break;
                }
            }
        };
        // The ADID lookup is handed to SDKTask instead of running inline. Its outcome comes back
        // through the handler: 0 with the value, or 1 after the exception is logged.
        new SDKTask().excuteForTimeConsuming(new SDKTask.SDKTaskRunnable<Void>() {
            @Override
            public Void run() throws Exception {
                try {
                    String adid = GPCIdsManager.sharedInstance().getADID();
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = adid;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    LogUtils.e(TAG, DEFAULT_ERROR_MESSAGE, e);
                    handler.sendEmptyMessage(1);
                }
                return null;
            }
        }, null);
    }

    /**
     * 读取用于显示的"应用推广"提示内容，若返回错误或没有需要显示的应用推广则返回null
     */
    public void loadShowcase(final GPCShowcaseLoadingListener listener) {
        // The fetch sends no extra parameters; gid, uid, adid, the action and the hashed ids all
        // travel in the URL query from buildActionUrl.
        HashMap<String, String> params = null;
        LegacyServiceClient client = new LegacyServiceClient();
        client.getRequest(buildActionUrl(ACTION_FETCH), params, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer status, String body) {
                // Transport failures are translated by mapLoadError and the showcase is null. The
                // listener is called without a null check here, unlike in the dismiss methods.
                if (exception.isOccurred()) {
                    listener.onShowcaseLoaded(mapLoadError(exception), null);
                    return;
                }

                try {
                    // A missing key or wrong type anywhere below, including "error" itself, throws
                    // JSONException and ends in the wrong-parameter branch with code 10001, so a
                    // partly parsed showcase is never delivered.
                    JSONObject jObject = new JSONObject(body);
                    int error = jObject.getInt("error");

                    // Only error 0 counts as success. The reward is built first because the
                    // showcase holds it.
                    if (error == 0) {
                        // success
                        JSONObject jResult = jObject.getJSONObject("result");

                        // parse reward
                        GPCPromotionReward reward = new GPCPromotionReward();
                        reward.setPointsAwarded(jResult.getInt("points"));
                        reward.setRewardName(jResult.getString("point_name"));

                        // parse showcase
                        GPCShowcase showcase = new GPCShowcase();
                        showcase.setId(jResult.getInt("id"));
                        showcase.setTitle(jResult.getString("title"));
                        showcase.setContent(jResult.getString("content"));
                        showcase.setBannerImageURL(jResult.getString("img"));
                        showcase.setReward(reward);
                        showcase.setTargetApp(jResult.getString("target_app_sign"));
                        showcase.setTargetURL(jResult.getString("click_url"));
                        listener.onShowcaseLoaded(GPCException.noneException(), showcase);
                    } else {
                        // fail
                        if (error != 30001) {
                            String.valueOf(error);
                        }
                        // A non-zero server error, for example 30001, is passed on as the numeric
                        // code under LOAD_FAIL_DEFAULT with reference "10", and the raw body is
                        // logged.
                        GPCException loadException = GPCExceptionUtils.instantiatedException(Error.LOAD_FAIL_DEFAULT, "10", error);

                        LogUtils.w(TAG, body);

                        listener.onShowcaseLoaded(loadException, null);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, DEFAULT_ERROR_MESSAGE, e);
                    GPCException ex = GPCExceptionUtils.instantiatedException(Error.LOAD_FAIL_RESPONSE_WRONG_PARAMETER, "20", 10001);
                    listener.onShowcaseLoaded(ex, null);
                }
            }
        });
    }

    /**
     * 若用户选择不再显示本次推广则回调本函数
     */
    public void onDismiss(GPCShowcase showcase, final GPCShowcaseOperationListener operationListener) {
        // showcase must be non-null because its id is read here. The id is the only extra
        // parameter, while the close action travels in the URL.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(showcase.getId()));
        LegacyServiceClient client = new LegacyServiceClient();
        client.getRequest(buildActionUrl(ACTION_CLOSE), params, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer status, String body) {
                if (exception.isOccurred()) {
                    // operationListener is optional: every branch checks it before reporting, so a
                    // null listener just discards the outcome.
                    if (operationListener != null) {
                        operationListener.onFinished(mapDismissError(exception));
                    }
                    return;
                }

                try {
                    JSONObject jObject = new JSONObject(body);
                    int error = jObject.getInt("error");
                    // Unlike loadShowcase, the server's own error value is not passed on: every
                    // non-zero error becomes DISMISS_FAIL_DEFAULT with the fixed code 10002.
                    if (error != 0) {
                        if (operationListener != null) {
                            GPCException e = GPCExceptionUtils.instantiatedException(Error.DISMISS_FAIL_DEFAULT, "10", 10002);

                            operationListener.onFinished(e);
                        }
                    } else {
                        // success
                        if (operationListener != null) {
                            operationListener.onFinished(GPCException.noneException());
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, DEFAULT_ERROR_MESSAGE, e);
                    if (operationListener != null) {
                        GPCException ex = GPCExceptionUtils.instantiatedException(Error.DISMISS_FAIL_RESPONSE_WRONG_PARAMETER, "20", 10001);
                        operationListener.onFinished(ex);
                    }
                }
            }
        });
    }

    /**
     * 若用户选择"不再提醒"则回调本函数
     */
    public void onDismissForever(GPCShowcase showcase, final GPCShowcaseOperationListener operationListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(showcase.getId()));
        LegacyServiceClient client = new LegacyServiceClient();
        // Same flow as onDismiss, but with the ignore action and the DISMISS_FOREVER codes;
        // transport errors go through mapDismissForeverError.
        client.getRequest(buildActionUrl(ACTION_IGNORE), params, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer status, String body) {
                if (exception.isOccurred()) {
                    if (operationListener != null) {
                        operationListener.onFinished(mapDismissForeverError(exception));
                    }
                    return;
                }

                try {
                    JSONObject jObject = new JSONObject(body);
                    int error = jObject.getInt("error");
                    // Non-zero server errors again collapse to the fixed code 10002, this time
                    // under DISMISS_FOREVER_FAIL_DEFAULT.
                    if (error != 0) {
                        if (operationListener != null) {
                            GPCException e = GPCExceptionUtils.instantiatedException(Error.DISMISS_FOREVER_FAIL_DEFAULT, "10", 10002);

                            operationListener.onFinished(e);
                        }
                    } else {
                        // success
                        if (operationListener != null) {
                            operationListener.onFinished(GPCException.noneException());
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, DEFAULT_ERROR_MESSAGE, e);
                    if (operationListener != null) {
                        GPCException ex = GPCExceptionUtils.instantiatedException(Error.DISMISS_FOREVER_FAIL_RESPONSE_WRONG_PARAMETER, "20", 10001);
                        operationListener.onFinished(ex);
                    }
                }
            }
        });
    }

    /**
     * Maps a transport failure to a load error by its numeric code. 6000 or 4000 give
     * LOAD_FAIL_NETWORK_ERROR with reference "32", 5000 or 5001 give
     * LOAD_FAIL_RESPONSE_WRONG_PARAMETER with "20", and anything else gives LOAD_FAIL_DEFAULT with
     * "10". The incoming exception is not kept: the result always wraps a fresh "B001" exception
     * as its underlying cause.
     */
    public final GPCException mapLoadError(GPCException exception) {
        String errorCode;
        String errorReference;
        int code;
        GPCException underlyingException = GPCException.exception("B001");

        try {
            // If getCodeInteger throws, code becomes 0, which matches no case, so the result is
            // the default error.
            code = exception.getCodeInteger();
        } catch (Exception e) {
            code = 0;
            LogUtils.e(TAG, DEFAULT_ERROR_MESSAGE, e);
        }

        switch (code) {
            case 6000:
            case 4000:
                errorCode = Error.LOAD_FAIL_NETWORK_ERROR;
                errorReference = "32";
                break;

            case 5001:
                errorCode = Error.LOAD_FAIL_RESPONSE_WRONG_PARAMETER;
                errorReference = "20";
                break;

            case 5000:
                errorCode = Error.LOAD_FAIL_RESPONSE_WRONG_PARAMETER;
                errorReference = "20";
                break;

            default:
                errorCode = Error.LOAD_FAIL_DEFAULT;
                errorReference = "10";
                break;
        }

        return GPCException.exception(errorCode, errorReference).underlyingException(underlyingException);
    }

    /**
     * Same mapping as mapLoadError, onto the DISMISS_FOREVER_FAIL codes; for example, code 4000
     * gives DISMISS_FOREVER_FAIL_NETWORK_ERROR with reference "32".
     */
    public final GPCException mapDismissForeverError(GPCException exception) {
        String errorCode;
        String errorReference;
        int code;
        GPCException underlyingException = GPCException.exception("B001");

        try {
            code = exception.getCodeInteger();
        } catch (Exception e) {
            code = 0;
            LogUtils.e(TAG, DEFAULT_ERROR_MESSAGE, e);
        }

        switch (code) {
            case 6000:
            case 4000:
                errorCode = Error.DISMISS_FOREVER_FAIL_NETWORK_ERROR;
                errorReference = "32";
                break;

            case 5001:
                errorCode = Error.DISMISS_FOREVER_FAIL_RESPONSE_WRONG_PARAMETER;
                errorReference = "20";
                break;

            case 5000:
                errorCode = Error.DISMISS_FOREVER_FAIL_RESPONSE_WRONG_PARAMETER;
                errorReference = "20";
                break;

            default:
                errorCode = Error.DISMISS_FOREVER_FAIL_DEFAULT;
                errorReference = "10";
                break;
        }

        return GPCException.exception(errorCode, errorReference).underlyingException(underlyingException);
    }

    /**
     * Same mapping again for onDismiss. For example, code 5000 gives
     * DISMISS_FAIL_RESPONSE_WRONG_PARAMETER with "20", and an unreadable code falls to
     * DISMISS_FAIL_DEFAULT.
     */
    public final GPCException mapDismissError(GPCException exception) {
        String errorCode;
        String errorReference;
        int code;
        GPCException underlyingException = GPCException.exception("B001");

        try {
            code = exception.getCodeInteger();
        } catch (Exception e) {
            code = 0;
            LogUtils.e(TAG, DEFAULT_ERROR_MESSAGE, e);
        }

        switch (code) {
            case 6000:
            case 4000:
                errorCode = Error.DISMISS_FAIL_NETWORK_ERROR;
                errorReference = "32";
                break;

            case 5001:
                errorCode = Error.DISMISS_FAIL_RESPONSE_WRONG_PARAMETER;
                errorReference = "20";
                break;

            case 5000:
                errorCode = Error.DISMISS_FAIL_RESPONSE_WRONG_PARAMETER;
                errorReference = "20";
                break;

            default:
                errorCode = Error.DISMISS_FAIL_DEFAULT;
                errorReference = "10";
                break;
        }

        return GPCException.exception(errorCode, errorReference).underlyingException(underlyingException);
    }

    /**
     * Builds the GET URL that all three server calls share: the app-promotion base URL from the
     * local config plus URL_APP_INSTALL, then a query of gid, uid, adid, action, the three hashed
     * device ids and platform=android. A null field, such as adid before initialize completes, is
     * written by StringBuilder as the text "null". Any exception, such as a failed config lookup,
     * is logged and null is returned.
     */
    public final String buildActionUrl(String action) {
        try {
            MD5 md5 = new MD5();
            StringBuilder paramBuilder = new StringBuilder();
            paramBuilder.append("gid=").append(gameId);
            paramBuilder.append("&uid=").append(userId);
            paramBuilder.append("&adid=").append(adid);
            paramBuilder.append("&action=").append(action);
            // Each device id is MD5-hashed with a fixed suffix appended. pcfm, pcfi and apc carry
            // the hashes of macAddress, imei and androidId respectively, so the raw values never
            // appear in the URL.
            paramBuilder.append("&pcfm=").append(md5.getMD5ofStr(macAddress + "SALT_PLACEHOLDER"));
            paramBuilder.append("&pcfi=").append(md5.getMD5ofStr(imei + "SALT_PLACEHOLDER"));
            paramBuilder.append("&apc=").append(md5.getMD5ofStr(androidId + "SALT_PLACEHOLDER"));
            paramBuilder.append("&platform=android");

            String apiUrl = ModulesManager.getLocalConfigManager().getGeneralUrl("app-promotion").URL();
            // For example, with gid 7 the result reads
            // <base>/app-install/client-api.php?gid=7&uid=... with the remaining pairs in the
            // order appended above.
            String url = String.format(Locale.US, "%s?%s", apiUrl + URL_APP_INSTALL, paramBuilder);

            return url;
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Values of the action query parameter: fetch-promotion for loadShowcase, close for onDismiss
     * and ignore for onDismissForever.
     */
    private static final String ACTION_FETCH = "fetch-promotion";
    private static final String ACTION_CLOSE = "close";
    private static final String ACTION_IGNORE = "ignore";
    private static final String URL_APP_INSTALL = "/app-install/client-api.php";

    /**
     * Fallback for device ids that cannot be read; buildActionUrl still hashes it like a real
     * value.
     */
    private static final String DEFAULT_PRIVATE_STRING = "";
    private static final String DEFAULT_ERROR_MESSAGE = "";

    /**
     * Error codes handed to listeners, one group per operation. The DEFAULT codes cover
     * server-reported failures, NETWORK_ERROR covers the 4000 and 6000 transport codes, and
     * RESPONSE_WRONG_PARAMETER covers 5000, 5001 and replies that fail to parse.
     */
    private static class Error {
        static final String LOAD_FAIL_DEFAULT = "240101";
        static final String LOAD_FAIL_NETWORK_ERROR = "240102";
        static final String LOAD_FAIL_RESPONSE_WRONG_PARAMETER = "240103";

        static final String DISMISS_FAIL_DEFAULT = "240201";
        static final String DISMISS_FAIL_NETWORK_ERROR = "240202";
        static final String DISMISS_FAIL_RESPONSE_WRONG_PARAMETER = "240203";

        static final String DISMISS_FOREVER_FAIL_DEFAULT = "240301";
        static final String DISMISS_FOREVER_FAIL_NETWORK_ERROR = "240302";
        static final String DISMISS_FOREVER_FAIL_RESPONSE_WRONG_PARAMETER = "240303";

        static final String INITIALIZE_CANCELED_UNKNOWN = "240401";
        static final String INITIALIZE_CANCELED_ADID = "240402";
    }

    /**
     * Empty subclass used only so that initialize can override handleMessage in an anonymous
     * instance.
     */
    public static class MessageHandler extends Handler {
    }
}
