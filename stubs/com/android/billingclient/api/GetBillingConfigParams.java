package com.android.billingclient.api;

/** Stand-in for Google Play Billing's billing-configuration request (see BillingClient). */
public final class GetBillingConfigParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public GetBillingConfigParams build() {
            return new GetBillingConfigParams();
        }
    }
}
