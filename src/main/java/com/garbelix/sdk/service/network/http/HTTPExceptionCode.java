/*
 * Numeric codes 900 to 904 for request failures that produced no server answer.
 */
package com.garbelix.sdk.service.network.http;

/**
 * Why a request got no answer. The codes of the first three are the failures on which a service
 * call tries the next prefix.
 */
public enum HTTPExceptionCode {
    CREATE_REQUEST_FAIL(900),
    REQUEST_THROW_EXCEPTION_FAIL(901),
    REQUEST_THROW_RUNTIME_EXCEPTION_FAIL(902),
    INVALID_REQUEST_URL(903),
    REQUEST_METHOD_UNSUPPORT(904);

    /**
     * Fixed per constant and read through getCode.
     */
    private final int code;

    HTTPExceptionCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
