/*
 * Single completion callback that carries a GPCException whose code tells the outcome.
 */
package com.garbelix.operations.listener;

import com.garbelix.operations.migrate.error.GPCException;

/**
 * Told once a customer service panel has been opened, or why not.
 */
public interface ContactCustomerServiceListener {

    void onComplete(GPCException exception);
}
