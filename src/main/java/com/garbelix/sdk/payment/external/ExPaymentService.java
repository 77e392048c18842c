package com.garbelix.sdk.payment.external;

/**
 * Payment through orders the game's own server places (PaymentFactory hands it out); no member is
 * used by this program.
 */
public interface ExPaymentService {
}
