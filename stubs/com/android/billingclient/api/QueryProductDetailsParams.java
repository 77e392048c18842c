package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Play Billing's product-details request: the products asked for. */
public final class QueryProductDetailsParams {

    private final List<Product> productList = new ArrayList<>();

    List<Product> getProductList() {
        return productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        /**
         * Mixed product types are accepted here, unlike Play, which rejects them.
         */
        public Builder setProductList(List<Product> productList) {
            params.productList.clear();
            params.productList.addAll(productList);
            return this;
        }

        public QueryProductDetailsParams build() {
            return params;
        }
    }

    public static final class Product {
        String productId;
        String productType;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final Product product = new Product();

            public Builder setProductId(String productId) {
                product.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                product.productType = productType;
                return this;
            }

            /**
             * This build() does no check, unlike Play's, which throws without an id or a type.
             */
            public Product build() {
                return product;
            }
        }
    }
}
