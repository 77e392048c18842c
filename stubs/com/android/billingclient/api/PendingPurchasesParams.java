package com.android.billingclient.api;

/** Stand-in for Google Play Billing's pending-purchase settings (see BillingClient). */
public final class PendingPurchasesParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * The call is not recorded here, so the params built carry nothing.
         */
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
