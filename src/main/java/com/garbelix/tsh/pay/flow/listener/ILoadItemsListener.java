/*
 * Callback contract for an asynchronous load of payment items, delivering a GPCException outcome
 * together with the loaded GPCGameItem list.
 */
package com.garbelix.tsh.pay.flow.listener;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.sdk.payment.bean.GPCGameItem;

import java.util.List;

public interface ILoadItemsListener {
    void onPaymentItemsLoadFinished(GPCException exception, List<GPCGameItem> items);
}
