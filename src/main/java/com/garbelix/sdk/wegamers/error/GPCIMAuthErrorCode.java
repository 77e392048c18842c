/*
 * Fixed string codes for IM auth failures, used by GPCIMAuthPermission when building exceptions.
 */
package com.garbelix.sdk.wegamers.error;

public interface GPCIMAuthErrorCode {
	String IM_AUTH_ERROR_FOR_UNKNOW = "300101";
	String IM_AUTH_ERROR_FOR_REQUEST_SERVER_NETWORK = "300102";
	String IM_AUTH_ERROR_FOR_REMOTE_DATA = "300103";
	String IM_AUTH_ERROR_FOR_AUTH_EMPTY = "300104";
}
