/*
 * Numeric codes for the ways a request can fail, with each constant bound to a fixed int that
 * getCode returns.
 */
package com.garbelix.operations.migrate.service.network.http;

public enum HTTPExceptionCode {
    INVALID_REQUEST_URL(1),
    CREATE_REQUEST_FAIL(2),
    REQUEST_METHOD_UNSUPPORT(3),
    REQUEST_THROW_EXCEPTION_FAIL(4),
    REQUEST_THROW_RUNTIME_EXCEPTION_FAIL(5);

    /**
     * The codes run from 1 to 5 in declaration order, so each equals ordinal() plus one.
     */
    private final int code;

    HTTPExceptionCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
