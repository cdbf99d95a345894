/*
 * Stand-in for Google Play Billing (com.android.billingclient.api, billing API 4.0.0 shape): no real
 * store behind it. Only the members that BillingHelper and LicenseHelper call.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
