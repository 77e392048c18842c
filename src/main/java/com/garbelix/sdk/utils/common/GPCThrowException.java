/*
 * Unchecked, so calls that throw it need no throws clause, and it reaches the game unless
 * something catches it.
 */
package com.garbelix.sdk.utils.common;

/**
 * A setup error of the game that the SDK does not turn into a callback: it is thrown to the game.
 */
public class GPCThrowException extends RuntimeException {

    public GPCThrowException(String message) {
        super(message);
    }

    public GPCThrowException(String message, Throwable cause) {
        super(message, cause);
    }
}
