/*
 * Runs LicenseHelper under Robolectric against a billing client whose purchase list each test
 * fills through addPurchaseForTest or TestSupport.purchasePro, and checks how the pro license is
 * gained, stored across restarts and database restores, lost and suspended. setUp reopens the
 * database, re-runs init and drains the main looper before registering the listener, so heard
 * holds only changes a test itself causes. Billing answers are posted to the main looper, which is
 * why each asynchronous step is followed by idle. TestSupport.reset clears the shared state
 * afterwards.
 */
package com.nordadex.android.mishmaron.utils.license;

import static com.nordadex.android.mishmaron.TestSupport.idle;
import static com.nordadex.android.mishmaron.TestSupport.purchasePro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.TestSupport;
import com.nordadex.android.mishmaron.database.AbstractDao;
import com.nordadex.android.mishmaron.database.DatabaseUtil;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.enums.ProLicense;
import com.nordadex.android.mishmaron.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// The application is the manifest's MishmaronApplication, whose onCreate runs LicenseHelper.init.
@RunWith(RobolectricTestRunner.class)
public class LicenseHelperTest {
    /**
     * Every ProLicense value the status listener received, in order; the answer to setUp's
     * start-up check arrives before the listener is added, so it is never recorded here.
     */
    private final List<ProLicense> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // Robolectric keeps static state across tests: drop a database an earlier test left open
        // and start the license on this test's own one, in MishmaronApplication.onCreate's order.
        TestSupport.closeDatabase();
        AbstractDao.open();
        LicenseHelper.init();
        // The start-up re-check with the (empty) store is answered here.
        idle();
        LicenseHelper.addLicenseStatusListener(heard::add);
    }

    @After
    public void tearDown() {
        // LicenseHelper, the database and the billing purchase list are static, so they must be
        // cleared here or the next test starts with this test's license.
        TestSupport.reset();
    }

    @Test
    public void newInstallIsFreeAndRefusesBackupSettingsWithAnUpgradeThatSellsNothing() {
        assertEquals(ProLicense.free, LicenseHelper.getProLicense());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.automaticBackupConfigurationClickable).performClick();
        idle();

        // No configuration dialog was added: a free license stops the click before the dialog
        // opens and shows the pro-needed alert instead.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AutomaticBackupConfigurationDialog"));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.info_alert_pro_needed_fmt, ProLicense.pro),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        // The offered upgrade runs the purchase flow; the stand-in store ends it unpaid.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper delivers the USER_CANCELED result that launchBillingFlow posts; the
        // license stays free and nothing reaches the listener.
        idle();
        assertEquals(ProLicense.free, LicenseHelper.getProLicense());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void restoredPurchaseMakesProIsAcknowledgedAndSurvivesRestart() {
        // Added before the query, because queryPurchasesAsync copies the list at call time; the
        // purchase starts unacknowledged.
        Purchase purchase = BillingClient.addPurchaseForTest(LicenseHelper.PRO_SKU);

        LicenseHelper.restoreInventories(true);
        // Runs the posted purchase answer and then the posted acknowledgement answer.
        idle();

        assertEquals(ProLicense.pro, LicenseHelper.getProLicense());
        // Exactly one change is heard, from free to pro.
        assertEquals(List.of(ProLicense.pro), heard);
        // acknowledgePurchase marks a purchase only when its token matches, so this shows the
        // helper sent this purchase's token.
        assertTrue(purchase.isAcknowledged());

        // Restart: the license is read from the database before Play answers.
        LicenseHelper.init();
        assertEquals(ProLicense.pro, LicenseHelper.getProLicense());
    }

    @Test
    public void databaseRestoreKeepsTheDevicesOwnLicense() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File freeBackup = new File(dir, "free.db");
        File proBackup = new File(dir, "pro.db");
        // freeBackup is taken before any purchase, proBackup after purchasePro, so the two files
        // differ only by the license having been bought.
        DatabaseUtil.backup(freeBackup, true);
        purchasePro();
        DatabaseUtil.backup(proBackup, true);

        // Restoring the pre-purchase database and re-running init still gives pro: the restored
        // file does not take the device's license away.
        DatabaseUtil.restore(freeBackup);
        LicenseHelper.init();
        assertEquals(ProLicense.pro, LicenseHelper.getProLicense());

        // Refunded: Play finds no purchase, and a backup made while pro does not bring it back.
        BillingClient.clearPurchasesForTest();
        // The purchase query now returns an empty list, which drops the license to free.
        LicenseHelper.restoreInventories(false);
        idle();
        assertEquals(ProLicense.free, LicenseHelper.getProLicense());
        // The backup made while pro, restored and read by init, still gives free: a restore does
        // not bring a license back either.
        DatabaseUtil.restore(proBackup);
        LicenseHelper.init();
        assertEquals(ProLicense.free, LicenseHelper.getProLicense());
    }

    @Test
    public void proPastItsValidityDateIsSuspendedKeepsBackupFeaturesUntilPlayConfirmsAgain() throws Exception {
        purchasePro();
        // A validity time one millisecond in the past, stored under the key the license reads,
        // makes the bought license count as expired.
        ScalarDao.setEncrypted("LICENSE_VALIDITY_DATE_KEY", String.valueOf(System.currentTimeMillis() - 1));

        LicenseHelper.resetLicense();

        assertEquals(ProLicense.suspended, LicenseHelper.getProLicense());
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A suspended license still passes a check that requires only
        // RequiredLicenseType.suspended.
        assertTrue(LicenseHelper.validateLicense(activity, LicenseHelper.RequiredLicenseType.suspended));

        LicenseHelper.restoreInventories(false);
        idle();
        // purchasePro gave the first pro, resetLicense the suspension, and the purchase query the
        // second pro.
        assertEquals(List.of(ProLicense.pro, ProLicense.suspended, ProLicense.pro), heard);
    }
}
