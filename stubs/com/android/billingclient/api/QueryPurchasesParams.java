package com.android.billingclient.api;

/** Stand-in for Google Play Billing's owned-purchases request: the product type. */
public final class QueryPurchasesParams {

    private String productType;

    String getProductType() {
        return productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * This build() does no check, unlike Play's, which throws when no product type was set.
         */
        public QueryPurchasesParams build() {
            return params;
        }
    }
}
