/*
 * Thin factories over GPCException.exception that can attach a numeric server or HTTP code as a
 * one-link chain.
 */
package com.garbelix.sdk.error.utils;

import com.garbelix.sdk.error.GPCException;

/**
 * Builds the exceptions of the feature code: situation "10" is a client or unknown error, "20"
 * remote data, "32" the network.
 */
public class GPCExceptionUtils {

    public static GPCException instantiatedException(String code, String situation) {
        return GPCException.exception(code, situation);
    }

    /**
     * underlyingCode (a server or HTTP code) becomes the underlying exception.
     */
    public static GPCException instantiatedException(String code, String situation, int underlyingCode) {
        // For example, code "110202", situation "32" and 404 give an exception whose readable
        // unique code is "110202-404".
        return GPCException.exception(code, situation).underlyingException(GPCException.exception(String.valueOf(underlyingCode)));
    }
}
