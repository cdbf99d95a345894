/*
 * Stand-in for Google Play Billing (com.android.billingclient.api, billing API 4.0.0 shape): no real
 * store behind it. Only the members that BillingHelper and LicenseHelper call.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

/** Made only by BillingClient.addPurchaseForTest. */
public final class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;
    private final String purchaseToken;
    private volatile boolean acknowledged;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku + ", token " + purchaseToken + ", acknowledged " + acknowledged;
    }
}
