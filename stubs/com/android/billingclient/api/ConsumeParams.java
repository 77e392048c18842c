package com.android.billingclient.api;

/** Stand-in for Google Play Billing's request of the same name: the purchase token. */
public final class ConsumeParams {

    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * This build() does no check, unlike Play Billing's, which throws when no purchase token
         * was set.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
