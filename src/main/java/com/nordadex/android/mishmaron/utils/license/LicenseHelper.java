package com.nordadex.android.mishmaron.utils.license;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.DatabaseUtil;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.enums.ProLicense;
import com.nordadex.android.utils.AESObfuscator;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.billing.BillingHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The license is pro while Google Play has confirmed the app's one in-app product within the last
 * VALIDITY_PERIOD. A stored pro whose validity date has passed without a new confirmation (for
 * example no connection to Play) is suspended: paid features keep working, the pro look does not.
 * Play answering with no purchase (refund) makes it free again. A pending purchase changes nothing.
 */
public class LicenseHelper {

    /**
     * Which license a feature needs: pro accepts only pro, suspended accepts pro and suspended.
     */
    public enum RequiredLicenseType {
        pro,
        suspended
    }

    static final String PRO_SKU = "mishmaron_pro";
    // Key names of the rows the license used before version 11 (see AbstractTable.upgrade010to011)
    private static final String KEY_PRO = "LICENSE_PRO_KEY";
    private static final String KEY_VALIDITY_DATE = "LICENSE_VALIDITY_DATE_KEY";
    private static final long VALIDITY_PERIOD = 30 * 24 * 60 * 60 * 1000L;

    private static final List<LicenseStatusListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile ProLicense proLicense = ProLicense.free;
    private static BillingHelper billingHelper;

    /**
     * Reads the stored license and connects to Google Play, which re-checks the purchase once
     * connected.
     */
    public static void init() {
        listeners.clear();
        proLicense = readLicense();
        billingHelper = new BillingHelper(Helper.getContext(), new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    restoreInventories(false);
                } else {
                    Logger.error("Billing setup failed: %d, %s", billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.info("Billing service disconnected");
            }
        }, LicenseHelper::onPurchasesUpdated);
    }

    public static ProLicense getProLicense() {
        return proLicense;
    }

    /**
     * Reads the license again from the database, so a passed validity date is seen.
     */
    public static void resetLicense() {
        setLicense(readLicense());
    }

    public static void addLicenseStatusListener(LicenseStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeLicenseStatusListener(LicenseStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns true when the license meets the required type. Otherwise tells the user, offers the
     * upgrade and returns false.
     */
    public static boolean validateLicense(Activity activity, RequiredLicenseType requiredLicenseType) {
        ProLicense license = getProLicense();
        if (ProLicense.pro.equals(license)
                || (ProLicense.suspended.equals(license) && RequiredLicenseType.suspended.equals(requiredLicenseType))) {
            return true;
        }

        boolean suspended = ProLicense.suspended.equals(license);
        new AlertDialog.Builder(activity)
                .setTitle(suspended ? R.string.title_alert_pro_suspended : R.string.title_alert_pro_needed)
                .setMessage(suspended
                        ? activity.getString(R.string.info_alert_pro_suspended)
                        : activity.getString(R.string.info_alert_pro_needed_fmt, ProLicense.pro))
                .setPositiveButton(R.string.btn_upgrade, (dialog, which) -> launchPurchaseFlow(activity))
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
        return false;
    }

    /**
     * The result arrives through onPurchasesUpdated.
     */
    public static void launchPurchaseFlow(Activity activity) {
        billingHelper.querySkuDetailsAsync(PRO_SKU, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                    || skuDetailsList == null || skuDetailsList.isEmpty()) {
                Logger.error("Query product failed: %d, %s", billingResult.getResponseCode(), billingResult.getDebugMessage());
                Helper.showMessage("Purchase is not available now");
                return;
            }
            BillingResult result = billingHelper.launchBillingFlow(activity, skuDetailsList.get(0));
            Logger.info("Launch billing flow: %d, %s", result.getResponseCode(), result.getDebugMessage());
        });
    }

    /**
     * Asks Google Play for the app's purchases. Found: pro until a new validity date. None: free.
     * No answer: the stored license stays. With showResult the user is told the outcome.
     */
    public static void restoreInventories(boolean showResult) {
        billingHelper.queryPurchasesAsync((billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Logger.error("Query purchases failed: %d, %s", billingResult.getResponseCode(), billingResult.getDebugMessage());
                if (showResult) {
                    Helper.showMessage("Failed to restore purchase: %s", billingResult.getDebugMessage());
                }
                return;
            }

            boolean found = false;
            for (Purchase purchase : purchases) {
                found |= handlePurchase(purchase);
            }
            if (!found) {
                ScalarDao.removeEncrypted(KEY_PRO);
                ScalarDao.removeEncrypted(KEY_VALIDITY_DATE);
                setLicense(ProLicense.free);
            }
            if (showResult) {
                Helper.showMessage("%s", getProLicense());
            }
        });
    }

    /**
     * Keeps the license rows of the current database across a restore.
     */
    public static void saveSettings(DatabaseUtil.SavedSettings savedSettings) {
        savedSettings.licenseValue = getEncrypted(KEY_PRO);
        savedSettings.validityDate = getEncrypted(KEY_VALIDITY_DATE);
    }

    /**
     * Writes the saved rows back; rows the restored file brought but the saved state lacks are
     * removed, so a backup never carries a license.
     */
    public static void restoreSettings(DatabaseUtil.SavedSettings savedSettings) {
        setEncrypted(KEY_PRO, savedSettings.licenseValue);
        setEncrypted(KEY_VALIDITY_DATE, savedSettings.validityDate);
    }

    //region -- Private Methods --

    private static void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Bought before: fetch that purchase
            restoreInventories(true);
        } else {
            Logger.info("Purchase flow ended: %d, %s", responseCode, billingResult.getDebugMessage());
        }
    }

    /**
     * Returns true when the purchase is a completed purchase of the pro product.
     */
    private static boolean handlePurchase(Purchase purchase) {
        if (!purchase.getSkus().contains(PRO_SKU) || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return false;
        }
        ScalarDao.setEncrypted(KEY_PRO, String.valueOf(true));
        ScalarDao.setEncrypted(KEY_VALIDITY_DATE, String.valueOf(System.currentTimeMillis() + VALIDITY_PERIOD));
        setLicense(ProLicense.pro);
        if (!purchase.isAcknowledged()) {
            billingHelper.acknowledgePurchase(purchase);
        }
        return true;
    }

    private static ProLicense readLicense() {
        if (!Boolean.parseBoolean(getEncrypted(KEY_PRO))) {
            return ProLicense.free;
        }
        try {
            if (Long.parseLong(getEncrypted(KEY_VALIDITY_DATE)) >= System.currentTimeMillis()) {
                return ProLicense.pro;
            }
        } catch (NumberFormatException e) {
            Logger.error("Invalid license validity date");
        }
        return ProLicense.suspended;
    }

    private static void setLicense(ProLicense license) {
        if (license.equals(proLicense)) {
            return;
        }
        Logger.info("License changed: %s --> %s", proLicense.name(), license.name());
        proLicense = license;
        for (LicenseStatusListener listener : listeners) {
            listener.onLicenseChanged(license);
        }
    }

    private static String getEncrypted(String key) {
        try {
            return ScalarDao.getEncrypted(key);
        } catch (AESObfuscator.ValidationException e) {
            Logger.error(e, "Failed to read %s", key);
            return null;
        }
    }

    private static void setEncrypted(String key, String value) {
        if (value == null) {
            ScalarDao.removeEncrypted(key);
        } else {
            ScalarDao.setEncrypted(key, value);
        }
    }

    //endregion
}
