/*
 * Error value used across the SDK, built only through the static factories. It carries a code, a
 * situation and an optional chain of causes. An empty code means no error, so callers test isNone
 * or isOccurred rather than null.
 */
package com.garbelix.operations.migrate.error;

import android.text.TextUtils;

import com.garbelix.operations.utils.LogUtils;

/**
 * Result state of the operations SDK: "none" (no error, empty code) or an error code with an
 * optional situation and the error that caused it.
 */
public class GPCException extends Exception {

    private static final String TAG = "GPCException";

    private final String code;
    private final String situation;
    private GPCException underlyingException;

    private GPCException(String code, String situation) {
        // The raw code becomes the exception message, so getMessage can be null while getCode is
        // "".
        super(code);
        // Null code and situation are stored as "", which keeps isNone and the string building
        // below free of null checks.
        this.code = code == null ? "" : code;
        this.situation = situation == null ? "" : situation;
    }

    public static GPCException noneException() {
        return new GPCException("", "");
    }

    public static GPCException exception(String code) {
        return new GPCException(code, "");
    }

    /**
     * The second value tells where the error arose, e.g. "10" client, "20" remote data.
     */
    public static GPCException exception(String code, String situation) {
        return new GPCException(code, situation);
    }

    /**
     * Returns this, so a cause can be attached while creating, as in
     * exception("4000").underlyingException(inner).
     */
    public GPCException underlyingException(GPCException exception) {
        this.underlyingException = exception;
        return this;
    }

    public GPCException getUnderlyingException() {
        return underlyingException;
    }

    public boolean isNone() {
        return TextUtils.isEmpty(code);
    }

    public boolean isOccurred() {
        return !isNone();
    }

    public String getCode() {
        return code;
    }

    public String getSituation() {
        return situation;
    }

    /**
     * 0 when the code is empty or not a number.
     */
    public int getCodeInteger() {
        // "350102" gives 350102, while "" or "E1" give 0, so 0 does not tell an empty code from a
        // non-numeric one.
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The codes of the chain from this error down to its first cause, e.g. "350102-4000-7".
     */
    public String getReadableUniqueCode() {
        StringBuilder builder = new StringBuilder(code);
        GPCException cause = underlyingException;
        // Follows causes until one is null. A none cause adds only a dash, so code "7" with a none
        // cause gives "7-".
        while (cause != null) {
            builder.append('-').append(cause.code);
            cause = cause.underlyingException;
        }
        return builder.toString();
    }

    public void printReadableUniqueCode() {
        LogUtils.e(TAG, "readable unique code: " + getReadableUniqueCode());
    }

    @Override
    public String toString() {
        // Includes the underlying exception's own toString, so the whole chain prints nested.
        return "GPCException{code=" + code + ", situation=" + situation + ", underlying=" + underlyingException + "}";
    }
}
