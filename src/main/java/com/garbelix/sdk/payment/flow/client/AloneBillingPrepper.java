package com.garbelix.sdk.payment.flow.client;

/**
 * Marks a payment client that sets up its store connection by itself in init.
 */
public interface AloneBillingPrepper {
}
