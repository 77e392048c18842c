/*
 * String error codes for log uploads: 2701xx for login logs and 2702xx for ad logs, with suffixes
 * 01 unknown, 02 network and 03 remote data.
 */
package com.garbelix.sdk.log.error;

public interface GPCLoggerErrorCode {
    String LOGGER_LOGIN_ERROR_FOR_UNKNOW = "270101";
    String LOGGER_LOGIN_ERROR_FOR_REQUEST_SERVER_NETWORK = "270102";
    String LOGGER_LOGIN_ERROR_FOR_REMOTE_DATA = "270103";
    String LOGGER_AD_ERROR_FOR_UNKNOW = "270201";
    String LOGGER_AD_ERROR_FOR_REQUEST_SERVER_NETWORK = "270202";
    String LOGGER_AD_ERROR_FOR_REMOTE_DATA = "270203";
}
