/*
 * Stand-in for Google Play Billing (com.android.billingclient.api, billing API 4.0.0 shape): no real
 * store behind it. Only the members that BillingHelper and LicenseHelper call.
 */
package com.android.billingclient.api;

/** A catalogue entry: only its product id. It has no price, since nothing can be bought here. */
public final class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + sku;
    }
}
