/*
 * String product-type constants; BillingManager queries subscriptions for SUBS and in-app
 * purchases for any other type.
 */
package com.garbelix.tsh.pay.flow.client;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PurchaseFlowType {

    String INAPP = "inapp";

    String SUBS = "subs";
}
