/*
 * Obtains IM auth codes by two separate routes. getIMAuthCode sends a CGI GET to the permission
 * endpoint and turns the reply or failure into GPCIMAuthErrorCode exceptions.
 * requestAuthCodeForApp takes the access key from the current session and hands the work to
 * WeGamersService, which reports through its own listener type. Both services are created once in
 * the constructor and reused by every call on the instance. Results come back asynchronously, and
 * the auth code is non-null only on success.
 */
package com.garbelix.sdk.wegamers;

import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.service.request.cgi.CGIRequestListener;
import com.garbelix.sdk.service.request.cgi.ICGIService;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.utils.common.GPCURLHelper;
import com.garbelix.sdk.utils.factory.Factory;
import com.garbelix.sdk.wegamers.error.GPCIMAuthErrorCode;
import com.garbelix.sdk.wegamers.service.WeGamersService;
import com.garbelix.util.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCIMAuthPermission {

	private static final String TAG = "GPCIMAuthPermission";

	private ICGIService cgiService;
	private WeGamersService weGamersService;

	public GPCIMAuthPermission() {
		// The CGI service comes from the shared factory, while the WeGamers service is a plain new
		// instance owned by this object.
		this.cgiService = Factory.serviceFactory().createCGIService();
		weGamersService = new WeGamersService();
	}

	public void getIMAuthCode(String appGameId, String accountId, String accessKey, String appId, final GPCIMAuthCodeListener listener ){

		HashMap<String,String> params = new HashMap<String,String>();
		params.put("app_id", appId);
		params.put("game_id", appGameId);
		params.put("igg_id", accountId);
		params.put("access_key", accessKey);

		// The endpoint path is resolved against the WeChat API base by GPCURLHelper, and the four
		// values go as query parameters.
		String url = GPCURLHelper.getWeChatAPI("/permission/request");
		cgiService.get(url, params, new GPCDefaultRequestHeaders(), new CGIRequestListener() {
			@Override
			public void onCGIRequestFinished(GPCException error, JSONObject response, String responseString) {
				// The error object is dereferenced directly, so the CGI layer must always pass a
				// non-null exception, including on success.
				if (error.isOccurred()) {
					LogUtils.w(TAG, "getIMAuthCode request failed: " + responseString);
					listener.onGetAuthCodeFinished(translateException(error), null);
				} else {
					LogUtils.w(TAG, "getIMAuthCode request: " + responseString);
					try {
						// Success requires a non-null auth_code, and a missing or JSON-null value
						// falls through to the underlying error object.
						if (!response.isNull("auth_code")) {//请求到了auth_code
							String auth_code = response.getString("auth_code");
							listener.onGetAuthCodeFinished(GPCException.noneException(), auth_code);
						} else {
							JSONObject underlyingJson = response.getJSONObject("underlying");
							String code = underlyingJson.getString("code");
							String message = underlyingJson.getString("message");
							// The server's underlying code becomes the nested code, so underlying
							// code "42" yields 300104 wrapping 42.
							listener.onGetAuthCodeFinished(GPCExceptionUtils.instantiatedException(GPCIMAuthErrorCode.IM_AUTH_ERROR_FOR_AUTH_EMPTY, "10", Integer.parseInt(code)), null);
						}
					} catch (JSONException exception) {
						LogUtils.w(TAG, "getIMAuthCode JSONException: " + exception.getMessage());
						listener.onGetAuthCodeFinished(GPCExceptionUtils.instantiatedException(GPCIMAuthErrorCode.IM_AUTH_ERROR_FOR_REMOTE_DATA, "20", 301), null);
						LogUtils.e(TAG, "", exception);
					}
				}
			}
		});
	}

	/**
	 * 转译异常：
	 *  1)4000、6000：请求服务器网络错误
	 *  2)5000、5001：服务器返回的数据异常
	 *  3)其他：未知错误
	 */
	private GPCException translateException(final GPCException instance) {
		// The original code is kept as the underlying exception of every translated result.
		GPCException m = GPCException.exception(instance.getCode());
		int exceptionCode = 0;
		try {
			// A non-numeric code leaves exceptionCode at 0, so for example "abc" falls to the
			// default branch and becomes 300101.
			exceptionCode = Integer.parseInt(instance.getCode());
		} catch (Exception e) {
			LogUtils.e(TAG,"",e);
		}
		switch (exceptionCode) {
			case 4000:
			case 6000:
				return GPCException.exception(GPCIMAuthErrorCode.IM_AUTH_ERROR_FOR_REQUEST_SERVER_NETWORK, "32").underlyingException(m);

			case 5000:
				return GPCException.exception(GPCIMAuthErrorCode.IM_AUTH_ERROR_FOR_REMOTE_DATA, "20").underlyingException(m);

			case 5001:
				return GPCException.exception(GPCIMAuthErrorCode.IM_AUTH_ERROR_FOR_REMOTE_DATA, "20").underlyingException(m);

			default:
				return GPCException.exception(GPCIMAuthErrorCode.IM_AUTH_ERROR_FOR_UNKNOW, "10").underlyingException(m);
		}
	}

	/**
	 * Receives the outcome of getIMAuthCode, where authCode is null whenever error is set.
	 */
	public interface GPCIMAuthCodeListener {
		void onGetAuthCodeFinished(GPCException error, String authCode);
	}


	/**
	 * 根据指定的APP_ID请求IM AuthCode
	 * @param app_id IM appid
	 * @param listener IM AuthCode 回调监听器
	 */
	public void requestAuthCodeForApp(String app_id, GPCRequestAuthCodeForAppListener listener){
		// The access key is read from whichever session is current when this method runs.
		String accessToken = GPCSessionManager.sharedInstance().currentSession().getAccesskey();
		weGamersService.requestAuthCodeForApp(accessToken, app_id, listener);
	}

	/**
	 * Receives the outcome of requestAuthCodeForApp, where authCode is null whenever error is set.
	 */
	public interface GPCRequestAuthCodeForAppListener {
		void onComplete(GPCException error, String authCode);
	}
}
