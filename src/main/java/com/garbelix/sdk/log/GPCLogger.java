/*
 * Uploads two kinds of log records, a login log and an ad log, to a collection server picked by
 * the IDC passed to the constructor. Each public method builds GET parameters from the configured
 * game ID, the current session's user ID and its own two arguments. It gets the URL from
 * GPCLoggerHelper and sends the request through a new LegacyServiceClient. The callback turns the
 * outcome into a GPCException for the caller's LoggerListener. Transport failures go through the
 * map*Error methods, a JSON error_no of 0 becomes noneException, and any other value becomes a
 * GPCLoggerErrorCode error.
 */
package com.garbelix.sdk.log;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.log.error.GPCLoggerErrorCode;
import com.garbelix.sdk.log.listener.LoggerListener;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.service.request.general.LegacyServiceClient;
import com.garbelix.util.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description LOG 上報處理
 * */
public class GPCLogger {
    // region Constant

    private static final String TAG = "GPCLogger";

    // endregion Constant

    // region Variable

    private GPCSDKConstant.GPCIDC idc;

    // endregion Variable

    // region Initialization

    public GPCLogger(GPCSDKConstant.GPCIDC idc) {
        // Only set here; both upload methods pass it to GPCLoggerHelper to choose the regional
        // host.
        this.idc = idc;
    }

    // endregion Initialization

    // region Public

    /**
     * 登入 LOG 上報
     *
     * @param adStr    廣告字串
     * @param from     來源
     * @param listener 上報回應
     */
    public void loginLog(final String adStr, final String from, final LoggerListener listener) {
        final HashMap<String, String> parameters = new HashMap<String, String>();
        // Game and user IDs are read when the method is called and go to the client as query
        // parameters.
        parameters.put("g_id", GPCConfigurationManager.sharedInstance().configuration().getGameId());
        parameters.put("userid", GPCSessionManager.sharedInstance().currentSession().getUserId());
        parameters.put("ad_str", adStr);
        parameters.put("from", from);

        /// 上報 LOG
        LegacyServiceClient client = new LegacyServiceClient();
        // The callback captures listener, so it must be non-null; each branch below calls
        // onFinished once.
        client.getRequest(GPCLoggerHelper.loginLogAPI(idc), parameters, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer httpStatusCode, String responseBody) {
                // A transport failure is translated by mapLoginError before it reaches the
                // listener, e.g. code 4000 becomes 270102 wrapping the original code.
                if (exception.isOccurred()) {
                    listener.onFinished(mapLoginError(exception));
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(responseBody);

                    // A body of {"error_no":0} reports success, while {"error_no":7} yields 270101
                    // built with the server value 7; a missing or non-integer error_no throws
                    // JSONException and goes to the catch.
                    if (jsonObject.getInt("error_no") == 0) {
                        listener.onFinished(GPCException.noneException());
                    } else {
                        GPCException err = GPCExceptionUtils.instantiatedException(GPCLoggerErrorCode.LOGGER_LOGIN_ERROR_FOR_UNKNOW, "10", jsonObject.getInt("error_no"));
                        listener.onFinished(err);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    // Reached when the body is not JSON or has no integer error_no; it is reported
                    // as 270103 with the fixed values "20" and 301.
                    GPCException exception1 = GPCExceptionUtils.instantiatedException(GPCLoggerErrorCode.LOGGER_LOGIN_ERROR_FOR_REMOTE_DATA, "20", 301);
                    listener.onFinished(exception1);
                }
            }
        });
    }

    /**
     * 廣告 LOG 上報
     *
     * @param channel  廣告渠道
     * @param adId     廣告 ID
     * @param listener 上報回應
     */
    public void adLog(final String channel, final String adId, final LoggerListener listener) {
        // Same flow as loginLog, but with channel and ADId parameters, the ad-log URL and the
        // 2702xx codes.
        final HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("g_id", GPCConfigurationManager.sharedInstance().configuration().getGameId());
        parameters.put("userid", GPCSessionManager.sharedInstance().currentSession().getUserId());
        parameters.put("channel", channel);
        parameters.put("ADId", adId);

        /// 上報廣告 LOG
        LegacyServiceClient client = new LegacyServiceClient();
        client.getRequest(GPCLoggerHelper.ADXLogAPI(idc), parameters, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer httpStatusCode, String responseBody) {
                if (exception.isOccurred()) {
                    listener.onFinished(mapAdError(exception));
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(responseBody);

                    if (jsonObject.getInt("error_no") == 0) {
                        listener.onFinished(GPCException.noneException());
                    } else {
                        GPCException err = GPCExceptionUtils.instantiatedException(GPCLoggerErrorCode.LOGGER_AD_ERROR_FOR_UNKNOW, "10", jsonObject.getInt("error_no"));
                        listener.onFinished(err);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    GPCException exception1 = GPCExceptionUtils.instantiatedException(GPCLoggerErrorCode.LOGGER_AD_ERROR_FOR_REMOTE_DATA, "20", 301);
                    listener.onFinished(exception1);
                }
            }
        });
    }

    // endregion Public

    // region Private

    /// 將請求錯誤轉換為登入 LOG 錯誤碼
    private GPCException mapLoginError(GPCException exception) {
        // A copy of the original code is kept as the underlying exception of whichever wrapper is
        // returned.
        GPCException err = GPCException.exception("" + exception.getCode());

        int c = 0;
        // If getCodeInteger throws, c stays 0 and the method falls through to the unknown-error
        // case.
        try {
            c = exception.getCodeInteger();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        // 4000 and 6000 map to the network code 270102, 5000 and 5001 to the remote-data code
        // 270103, and anything else to 270101.
        if (c == 4000 || c == 6000) {
            return GPCException.exception(GPCLoggerErrorCode.LOGGER_LOGIN_ERROR_FOR_REQUEST_SERVER_NETWORK, "32").underlyingException(err);
        }

        if (c == 5000 || c == 5001) {
            return GPCException.exception(GPCLoggerErrorCode.LOGGER_LOGIN_ERROR_FOR_REMOTE_DATA, "20").underlyingException(err);
        }

        return GPCException.exception(GPCLoggerErrorCode.LOGGER_LOGIN_ERROR_FOR_UNKNOW, "10").underlyingException(err);
    }

    /// 將請求錯誤轉換為廣告 LOG 錯誤碼
    private GPCException mapAdError(GPCException exception) {
        // Mirrors mapLoginError with the ad codes: 4000 or 6000 gives 270202, 5000 or 5001 gives
        // 270203, and anything else gives 270201, each wrapping the original code.
        GPCException err = GPCException.exception(exception.getCode());

        int c = 0;
        try {
            c = exception.getCodeInteger();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        if (c == 4000 || c == 6000) {
            return GPCException.exception(GPCLoggerErrorCode.LOGGER_AD_ERROR_FOR_REQUEST_SERVER_NETWORK, "32").underlyingException(err);
        }

        if (c == 5000 || c == 5001) {
            return GPCException.exception(GPCLoggerErrorCode.LOGGER_AD_ERROR_FOR_REMOTE_DATA, "20").underlyingException(err);
        }

        return GPCException.exception(GPCLoggerErrorCode.LOGGER_AD_ERROR_FOR_UNKNOW, "10").underlyingException(err);
    }

    // endregion Private
}
