package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's BillingFlowParams (1.x API): the product to buy. */
public final class BillingFlowParams {
    String sku;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        /**
         * The type is ignored here, while the library keeps it for the purchase.
         */
        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
