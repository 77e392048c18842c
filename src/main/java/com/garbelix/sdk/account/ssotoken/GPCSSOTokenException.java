/*
 * Wraps a GPCException so that callers always hold a non-null one. The private constructor swaps
 * null for the none exception, and every other method forwards to the wrapped exception.
 */
package com.garbelix.sdk.account.ssotoken;

import com.garbelix.sdk.error.GPCException;

/**
 * The outcome of an SSO token request, wrapping the SDK exception it carries.
 */
public class GPCSSOTokenException {

    private final GPCException exception;

    private GPCSSOTokenException(GPCException exception) {
        this.exception = exception == null ? GPCException.noneException() : exception;
    }

    public static GPCSSOTokenException createException(GPCException exception) {
        return new GPCSSOTokenException(exception);
    }

    public GPCException getException() {
        return exception;
    }

    public boolean isOccurred() {
        return exception.isOccurred();
    }

    public void printReadableUniqueCode() {
        exception.printReadableUniqueCode();
    }
}
