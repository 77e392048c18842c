/*
 * Defines string error codes reported by the mobile device service, with one block per operation:
 * updating a device, registering a device, loading message types, registering a new device,
 * unregistering a device and marking messages read. Each code has six digits. The first four
 * digits pick the operation and the last two pick the kind of failure. The kinds are unknown, a
 * failed SDK-side request or callback, an error returned by the server, or a plain failure.
 */
package com.garbelix.sdk.push.error;

/**
 * The two-digit suffixes do not mean the same thing in every block. A network or callback error is
 * 03 under 2108 but 02 under 2107, 2110 and 2111, so callers must compare against the named
 * constants rather than parse the digits.
 */
public interface GPCMobileDeviceServiceErrorCode {

	// 210801:mobiledevice->有关创建修改device错误未知
	public static final String UPDATE_USER_ERROR_FOR_UNKNOW = "210801";
	// 210803:mobiledevice->有关修改MobileDevice本地回调错误
	public static final String UPDATE_USER_ERROR_FOR_REQUEST_SERVER_NETWORK = "210803";
	// 210804:mobiledevice->有关修改MobileDevice服务器端返回错误
	public static final String UPDATE_USER_ERROR_FOR_REMOTE_DATA = "210804";

	// 210701:registerdevice->有关注册MobileDevice设备错误未知
	public static final String UPDATE_REGISTERDEVICE_ERROR_FOR_UNKNOW = "210701";
	// 210702:registerdevice->有关注册MobileDevice设备本地回调错误
	public static final String UPDATE_REGISTERDEVICE_ERROR_FOR_REQUEST_SERVER_NETWORK = "210702";
	// 210703:registerdevice->有关注册MobileDevice设备服务器返回错误
	public static final String UPDATE_REGISTERDEVICE_ERROR_FOR_REMOTE_DATA = "210703";

	// 210901:loadMessageType->加载所有MessageTypes错误未知
	public static final String LOAD_MESSAGE_TYPES_ERROR_FOR_UNKNOW = "210901";
	// 210902:loadMessageType->加载所有MessageTypes服务器端返回错误
	public static final String LOAD_MESSAGE_TYPES_ERROR_FOR_REMOTE_DATA = "210902";
	// 210903:loadMessageType->加载所有MessageTypes失败
	public static final String LOAD_MESSAGE_TYPES_ERROR_FOR_FAIL = "210903";

	// 211001:registerDevice->注册新MobileDevice设备错误未知
	public static final String REGISTER_DEVICE_ERROR_FOR_UNKNOW = "211001";
	// 211002:registerDevice->注册新MobileDevice设备sdk发起请求回调错误
	public static final String REGISTER_DEVICE_ERROR_FOR_REQUEST_SERVER_NETWORK = "211002";
	// 211003:registerDevice->注册新MobileDevice设备服务器端返回错误
	public static final String REGISTER_DEVICE_ERROR_FOR_REMOTE_DATA = "211003";

	// 211101:UnregisterDevice->注销MobileDevice设备错误未知
	public static final String UNREGISTER_DEVICE_ERROR_FOR_UNKNOW = "211101";
	// 211102:UnregisterDevice->注销MobileDevice设备sdk发起请求回调错误
	public static final String UNREGISTER_DEVICE_ERROR_FOR_REQUEST_SERVER_NETWORK = "211102";
	// 211103:UnregisterDevice->注销MobileDevice设备服务器端返回错误
	public static final String UNREGISTER_DEVICE_ERROR_FOR_REMOTE_DATA = "211103";

	// 211201:markMessage->标注已读MobileDevice所有新消息错误未知
	public static final String MARK_MESSAGE_ERROR_FOR_UNKNOW = "211201";
	// 211202:markMessage->标注已读MobileDevice所有新消息服务器端返回错误
	public static final String MARK_MESSAGE_ERROR_FOR_REMOTE_DATA = "211202";
	// 211203:markMessage->标注已读MobileDevice所有新消息失败
	public static final String MARK_MESSAGE_ERROR_FOR_FAIL = "211203";
}
