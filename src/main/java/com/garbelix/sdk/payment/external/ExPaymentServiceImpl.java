package com.garbelix.sdk.payment.external;

/**
 * The SDK's ExPaymentService.
 */
public class ExPaymentServiceImpl implements ExPaymentService {
}
