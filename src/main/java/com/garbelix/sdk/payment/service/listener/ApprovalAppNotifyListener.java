/*
 * Has a single callback carrying an error and unparsed JSON text from the gateway.
 */
package com.garbelix.sdk.payment.service.listener;

import com.garbelix.sdk.error.GPCException;

/**
 * The payment gateway's answer to an approval notice: the "data" object, as JSON text.
 */
public interface ApprovalAppNotifyListener {
    void onApprovalAppNotify(GPCException exception, String data);
}
