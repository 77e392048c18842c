/*
 * Defines the integer result codes a purchase flow can report; the IntDef annotation, kept only in
 * source, lets lint flag other values. OK is the sole positive success code and all failures are
 * negative.
 */
package com.garbelix.sdk.payment.flow.client;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
    PurchaseResult.OK
    , PurchaseResult.FAIL
    , PurchaseResult.REPEAT_PURCHASE
    , PurchaseResult.PURCHASE_CANCELED
    , PurchaseResult.ANOTHER_OPERATION_RUNNING_NEED_AWAITING
    , PurchaseResult.PRODUCT_OWNED
})
public @interface PurchaseResult {

    int OK = 1;

    int FAIL = -1;

    int REPEAT_PURCHASE = -2;

    int PURCHASE_CANCELED = -3;

    int ANOTHER_OPERATION_RUNNING_NEED_AWAITING = -4;

    int PRODUCT_OWNED = -5;
}
