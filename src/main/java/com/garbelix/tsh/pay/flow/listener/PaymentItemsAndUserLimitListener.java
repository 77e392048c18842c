/*
 * Callback contract that reports a GPCException outcome together with a combined
 * PaymentItemsAndUserLimit result once loading finishes.
 */
package com.garbelix.tsh.pay.flow.listener;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.ops.PaymentItemsAndUserLimit;

public interface PaymentItemsAndUserLimitListener {
    void onPaymentItemsLoadFinished(GPCException exception, PaymentItemsAndUserLimit result);
}
