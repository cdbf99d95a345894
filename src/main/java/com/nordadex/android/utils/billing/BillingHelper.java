/*
 * Wraps a Play Billing BillingClient for one-time (INAPP) products: the constructor builds the
 * client and starts connecting, after which callers look up a product, launch its purchase flow,
 * list owned purchases and acknowledge them. Query results come back through listeners passed in
 * by the caller, purchases made in the flow arrive through the PurchasesUpdatedListener given at
 * construction, and acknowledgement results are only logged.
 */
package com.nordadex.android.utils.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.nordadex.android.common.logger.Logger;

import java.util.LinkedList;
import java.util.List;

public class BillingHelper {

    /**
     * Single client shared by all methods; created and connected once in the constructor and never
     * replaced.
     */
    private final BillingClient billingClient;

    /**
     * The connection starts right away and its outcome is reported to listener; the other methods
     * use this same client, so they rely on that connection. enablePendingPurchases lets purchases
     * complete later, after which they reach updatedListener.
     */
    public BillingHelper(Context context, BillingClientStateListener listener, PurchasesUpdatedListener updatedListener) {
        billingClient = BillingClient
            .newBuilder(context)
            .setListener(updatedListener)
            .enablePendingPurchases()
            .build();

        billingClient.startConnection(listener);
    }

    /**
     * Queries exactly one SKU as an in-app product; its details, including the SkuDetails that
     * launchBillingFlow needs, arrive in listener.
     */
    public void querySkuDetailsAsync(String sku, SkuDetailsResponseListener listener) {
        List<String> skuList = new LinkedList<>();
        skuList.add(sku);
        SkuDetailsParams params = SkuDetailsParams
            .newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)
            .build();

        billingClient.querySkuDetailsAsync(params, listener);
    }

    public BillingResult launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The returned result only says whether the flow could start; the purchase outcome arrives
        // in the PurchasesUpdatedListener.
        return billingClient.launchBillingFlow(activity, flowParams);
    }

    public void queryPurchasesAsync(PurchasesResponseListener listener) {
        // Requests in-app purchases only; subscriptions are not queried.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, listener);
    }

    /**
     * Acknowledges by purchase token and returns at once, so callers get no result and failures
     * appear only in the log.
     */
    public void acknowledgePurchase(Purchase purchase) {
        Logger.info("Acknowledge Purchase: %s", purchase);
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams
            .newBuilder()
            .setPurchaseToken(purchase.getPurchaseToken())
            .build();

        billingClient.acknowledgePurchase(params, billingResult -> {
            Logger.info(
                "Acknowledge Purchase result: %s, %s",
                billingResult.getResponseCode(),
                billingResult.getDebugMessage()
            );
        });
    }
}
