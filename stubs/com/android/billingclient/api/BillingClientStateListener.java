package com.android.billingclient.api;

/** Stand-in for Google Play Billing's callback of the same name (see BillingClient). */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
