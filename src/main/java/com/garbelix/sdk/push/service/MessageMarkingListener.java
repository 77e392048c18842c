/*
 * Reports the end of marking a message, carrying only the error.
 */
package com.garbelix.sdk.push.service;

import com.garbelix.sdk.error.GPCException;

public interface MessageMarkingListener {
    void onMessageMarkingFinished(GPCException exception);
}
