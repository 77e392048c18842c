/*
 * Outcome of a collect call: its exception and the raw response text.
 */
package com.garbelix.sdk.incident.service;

import com.garbelix.sdk.error.GPCException;

public interface OnCollectListener {
    void onFinished(GPCException exception, String response);
}
