package com.android.billingclient.api;

/** Stand-in for Google Play Billing's callback of the same name (see BillingClient). */
public interface BillingConfigResponseListener {
    void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
}
