/*
 * Wraps an SDK error code in a chain, where each exception may point to the underlying one it was
 * derived from. This lets a feature-level code keep the network or server code that caused it. The
 * static factories build the exception, and the fluent setters underlyingException and suggestion
 * fill in the rest and return the same object. Readers walk the chain either to its end
 * (getBaseErrorCode) or through every link (getReadableUniqueCode, which printReadableUniqueCode
 * logs).
 */
package com.garbelix.sdk.error;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;

/**
 * Result of an SDK operation: a code (with "0" or an empty code meaning nothing went wrong), the
 * situation it belongs to, an optional suggestion and the exception it was caused by.
 */
public class GPCException extends Exception {

    private static final String TAG = "GPCException";

    /**
     * The code of the no-error value; isNone also treats a null or empty code as no error.
     */
    private static final String NONE_CODE = "0";

    private final String code;

    private final String situation;

    private String suggestion;

    /**
     * Not final, so the fluent setter can attach it after construction; null ends the chain.
     */
    private GPCException underlyingException;

    /**
     * Protected so that callers go through the static factories; the message and situation may be
     * null.
     */
    protected GPCException(String code, String message, String situation) {
        super(message);
        this.code = code;
        this.situation = situation;
    }

    public static GPCException noneException() {
        return new GPCException(NONE_CODE, null, null);
    }

    public static GPCException exception(String code) {
        return new GPCException(code, null, null);
    }

    public static GPCException exception(String code, String situation) {
        return new GPCException(code, null, situation);
    }

    public static GPCException exception(String code, String message, String situation, GPCException underlyingException) {
        return new GPCException(code, message, situation).underlyingException(underlyingException);
    }

    /**
     * Maps the code of exception through codeMap (defaultCode when it has no entry) and keeps
     * exception as the underlying one.
     */
    public static GPCException createException(GPCException exception, java.util.Map<String, String> codeMap, String defaultCode) {
        // Stays null when either argument is null or the map has no entry for the code. For
        // example, code "4000" with the map {"4000": "1102"} gives "1102", while a code missing
        // from the map falls back to defaultCode.
        String code = null;
        if (exception != null && codeMap != null) {
            code = codeMap.get(exception.getCode());
        }
        // A null exception still yields defaultCode, with no underlying link.
        return exception(code != null ? code : defaultCode).underlyingException(exception);
    }

    public GPCException underlyingException(GPCException underlyingException) {
        this.underlyingException = underlyingException;
        return this;
    }

    public GPCException suggestion(String suggestion) {
        this.suggestion = suggestion;
        return this;
    }

    public boolean isNone() {
        return TextUtils.isEmpty(code) || NONE_CODE.equals(code);
    }

    public boolean isOccurred() {
        return !isNone();
    }

    public String getCode() {
        return code;
    }

    /**
     * Integer.parseInt throws NumberFormatException when the code is null or not a decimal number.
     */
    public int getCodeInteger() {
        return Integer.parseInt(code);
    }

    public String getSituation() {
        return situation;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public GPCException getUnderlyingException() {
        return underlyingException;
    }

    /**
     * The code at the end of the underlying chain: the first cause of the error.
     */
    public String getBaseErrorCode() {
        // Starts at this exception, so with no underlying one its own code is returned.
        GPCException base = this;
        while (base.underlyingException != null) {
            base = base.underlyingException;
        }
        return base.code;
    }

    /**
     * The codes of the whole chain joined by "-", e.g. "110202-4000-902".
     */
    public String getReadableUniqueCode() {
        // String.valueOf turns a null code into the text "null" instead of failing.
        StringBuilder builder = new StringBuilder(String.valueOf(code));
        for (GPCException e = underlyingException; e != null; e = e.underlyingException) {
            builder.append('-').append(e.code);
        }
        return builder.toString();
    }

    public void printReadableUniqueCode() {
        LogUtils.e(TAG, "error code: " + getReadableUniqueCode());
    }

    @Override
    public String toString() {
        return "GPCException{code='" + code + "', situation='" + situation + "', message='" + getMessage()
                + "', suggestion='" + suggestion + "', underlying=" + underlyingException + "}";
    }
}
