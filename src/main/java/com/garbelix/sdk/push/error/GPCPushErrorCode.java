/*
 * Defines string error codes for registering and unregistering the app with third-party push
 * services: ADM register and unregister, GCM register, and GeTui register and unregister. Each
 * code has six digits. The first four select the service and action, and the last two select the
 * failure. These codes share the 21xxxx space with the mobile device service codes in the same
 * package, so a new block must use a prefix that neither interface already holds.
 */
package com.garbelix.sdk.push.error;

/**
 * Unlike the mobile device codes, every block here follows one suffix scheme: 01 is an unknown or
 * third-party failure, 02 bad request parameters, 03 a failed request to the server, 04 a failure
 * handling the server's response, 05 an HTTP 400 reply and 06 an HTTP 500 reply. For example,
 * GETUI_REGISTER_ERROR_FOR_400 is 210505: prefix 2105 is GeTui register and suffix 05 is the 400
 * reply. The values are Strings, so compare them with equals rather than ==.
 */
public interface GPCPushErrorCode {
	// 210101:adm register->接收到Message返回为false发生的错误
	public static final String ADM_REGISTER_ERROR_FOR_UNKNOW = "210101";
	// 210102:adm register->SDK提交第三方推送服务注册发生错误-参数错误
	public static final String ADM_REGISTER_ERROR_FOR_REQUEST_SERVER_PARAMS = "210102";
	// 210103:adm register->SDK提交第三方推送服务注册发生错误-向服务器发送请求错误
	public static final String ADM_REGISTER_ERROR_FOR_REQUEST_SERVER_NETWORK = "210103";
	// 210104:adm register->SDK提交第三方推送服务注册发生错误-处理服务器端返回数据错误
	public static final String ADM_REGISTER_ERROR_FOR_RESPONSE = "210104";
	// 210105:adm register->SDK提交第三方推送服务注册发生错误-服务器端返回400错误
	public static final String ADM_REGISTER_ERROR_FOR_400 = "210105";
	// 210106:adm register->SDK提交第三方推送服务注册发生错误-服务器端返回500错误
	public static final String ADM_REGISTER_ERROR_FOR_500 = "210106";

	// 210201:adm unregister->接收到Message返回为false发生的错误
	public static final String ADM_UNREGISTER_ERROR_FOR_UNKNOW = "210201";
	// 210202:adm unregister->SDK提交第三方推送服务解注册发生错误-参数错误
	public static final String ADM_UNREGISTER_ERROR_FOR_REQUEST_SERVER_PARAMS = "210202";
	// 210203:adm unregister->SDK提交第三方推送服务解注册发生错误-向服务器发送请求错误
	public static final String ADM_UNREGISTER_ERROR_FOR_REQUEST_SERVER_NETWORK = "210203";
	// 210204:adm unregister->SDK提交第三方推送服务解注册发生错误-处理服务器端返回数据错误
	public static final String ADM_UNREGISTER_ERROR_FOR_RESPONSE = "210204";
	// 210205:adm unregister->SDK提交第三方推送服务解注册发生错误-服务器端返回400错误
	public static final String ADM_UNREGISTER_ERROR_FOR_400 = "210205";
	// 210206:adm unregister->SDK提交第三方推送服务解注册发生错误-服务器端返回500错误
	public static final String ADM_UNREGISTER_ERROR_FOR_500 = "210206";

	// 210301:gcm register->注册GCM推送服务第三方错误
	public static final String GCM_REGISTER_ERROR_FOR_UNKNOW = "210301";
	// 210302:gcm register->SDK提交第三方推送服务注册发生错误-参数错误
	public static final String GCM_REGISTER_ERROR_FOR_REQUEST_SERVER_PARAMS = "210302";
	// 210303:gcm register->SDK提交第三方推送服务注册发生错误-向服务器发送请求错误
	public static final String GCM_REGISTER_ERROR_FOR_REQUEST_SERVER_NETWORK = "210303";
	// 210304:gcm register->SDK提交第三方推送服务注册发生错误-处理服务器端返回数据错误
	public static final String GCM_REGISTER_ERROR_FOR_RESPONSE = "210304";
	// 210305:gcm register->SDK提交第三方推送服务注册发生错误-服务器端返回400错误
	public static final String GCM_REGISTER_ERROR_FOR_400 = "210305";
	// 210306:gcm register->SDK提交第三方推送服务注册发生错误-服务器端返回500错误
	public static final String GCM_REGISTER_ERROR_FOR_500 = "210306";

	// 210501:getui register->注册GeTui推送服务第三方错误
	public static final String GETUI_REGISTER_ERROR_FOR_UNKNOW = "210501";
	// 210502:getui register->SDK提交第三方推送服务注册发生错误-参数错误
	public static final String GETUI_REGISTER_ERROR_FOR_REQUEST_SERVER_PARAMS = "210502";
	// 210503:getui register->SDK提交第三方推送服务注册发生错误-向服务器发送请求错误
	public static final String GETUI_REGISTER_ERROR_FOR_REQUEST_SERVER_NETWORK = "210503";
	// 210504:getui register->SDK提交第三方推送服务注册发生错误-处理服务器端返回数据错误
	public static final String GETUI_REGISTER_ERROR_FOR_RESPONSE = "210504";
	// 210505:getui register->SDK提交第三方推送服务注册发生错误-服务器端返回400错误
	public static final String GETUI_REGISTER_ERROR_FOR_400 = "210505";
	// 210506:getui register->SDK提交第三方推送服务注册发生错误-服务器端返回500错误
	public static final String GETUI_REGISTER_ERROR_FOR_500 = "210506";

	// 210601:getui unregister->解注册GeTui推送服务第三方错误
	public static final String GETUI_UNREGISTER_ERROR_FOR_UNKNOW = "210601";
	// 210602:getui unregister->SDK提交第三方推送服务解注册发生错误-参数错误
	public static final String GETUI_UNREGISTER_ERROR_FOR_REQUEST_SERVER_PARAMS = "210602";
	// 210603:getui unregister->SDK提交第三方推送服务解注册发生错误-向服务器发送请求错误
	public static final String GETUI_UNREGISTER_ERROR_FOR_REQUEST_SERVER_NETWORK = "210603";
	// 210604:getui unregister->SDK提交第三方推送服务解注册发生错误-处理服务器端返回数据错误
	public static final String GETUI_UNREGISTER_ERROR_FOR_RESPONSE = "210604";
	// 210605:getui unregister->SDK提交第三方推送服务解注册发生错误-服务器端返回400错误
	public static final String GETUI_UNREGISTER_ERROR_FOR_400 = "210605";
	// 210606:getui unregister->SDK提交第三方推送服务解注册发生错误-服务器端返回500错误
	public static final String GETUI_UNREGISTER_ERROR_FOR_500 = "210606";

}
