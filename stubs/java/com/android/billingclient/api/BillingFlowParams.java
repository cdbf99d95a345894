/*
 * Stand-in for Google Play Billing (com.android.billingclient.api, billing API 4.0.0 shape): no real
 * store behind it. Only the members that BillingHelper and LicenseHelper call.
 */
package com.android.billingclient.api;

public final class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    /** The product is not kept: the stand-in's flow never sells anything. */
    public static final class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
