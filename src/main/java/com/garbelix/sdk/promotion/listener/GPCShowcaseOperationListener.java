/*
 * Reports the end of a showcase operation, carrying only the error.
 */
package com.garbelix.sdk.promotion.listener;

import com.garbelix.sdk.error.GPCException;

public interface GPCShowcaseOperationListener {
    void onFinished(GPCException error);
}
