package com.garbelix.sdk.payment.bean;

/**
 * Parameters a payment client is set up with, e.g. "console_application_id" and
 * "deeplink_scheme" for RuStore.
 */
public class GPCPaymentInitParams extends GPCPaymentParams {
}
