/*
 * Reports the end of a bindings query, with its error and the account's bindings as one JSON text
 * each.
 */
package com.garbelix.sdk.account.service;

import com.garbelix.sdk.error.GPCException;

import java.util.List;

public interface CheckBoundResultListener {
    /**
     * @param bindings each binding of the account as JSON text
     */
    void onComplete(GPCException exception, List<String> bindings);
}
