/*
 * Receives each log upload's result, noneException on success, otherwise a mapped error.
 */
package com.garbelix.sdk.log.listener;

import com.garbelix.sdk.error.GPCException;

public interface LoggerListener {
    void onFinished(GPCException exception);
}
