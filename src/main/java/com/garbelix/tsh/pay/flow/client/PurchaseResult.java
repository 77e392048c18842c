/*
 * Source-retained integer purchase outcome codes: OK is 1, and each failure kind has its own
 * negative value from -1 to -5.
 */
package com.garbelix.tsh.pay.flow.client;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PurchaseResult {
    int OK = 1;
    int FAIL = -1;
    int REPEAT_PURCHASE = -2;
    int PURCHASE_CANCELED = -3;
    int ANOTHER_OPERATION_RUNNING_NEED_AWAITING = -4;
    int PRODUCT_OWNED = -5;
}
