/*
 * Every callback receives both an error object and the item, so one listener can tell which
 * product each step concerns. The success steps also receive an error argument.
 */
package com.garbelix.tsh.pay.flow.listener;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.tsh.pay.bean.GPCRepaymentItem;

/**
 * The steps and failures of a repayment.
 */
public interface IRepaymentListener {

    void onRepaymentFailed(GPCException error, GPCRepaymentItem item);

    void onTransactionPurchasePurchasing(GPCException error, GPCRepaymentItem item);

    void onTransactionPurchasePurchased(GPCException error, GPCRepaymentItem item);

    void onTransactionPurchaseFailed(GPCException error, GPCRepaymentItem item);

    void onGatewayFailed(GPCException error, GPCRepaymentItem item);

    void onTransactionPurchaseFinished(GPCException error, GPCRepaymentItem item);
}
