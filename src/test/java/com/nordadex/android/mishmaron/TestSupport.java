package com.nordadex.android.mishmaron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingClient;
import com.nordadex.android.mishmaron.database.AbstractDao;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.ShiftTypeDao;
import com.nordadex.android.mishmaron.database.utils.SecurityHelper;
import com.nordadex.android.mishmaron.enums.ProLicense;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Robolectric keeps one class loader for the tests of a run, so statics outlive a test where a device would end the
 * process: the database connection that one test's MishmaronApplication opened would still point at that test's
 * deleted files in the next, ShiftTypeDao's cache (loaded at the start only while it is empty) would hold its shift
 * types, androidx FileProvider the shared folder of the first test that shared a file, and the billing stand-in its
 * purchases. Every test class calls reset() in its @After. The other helpers here are those several test classes use.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void reset() {
        closeDatabase();
        try {
            Field shiftTypes = ShiftTypeDao.class.getDeclaredField("cache");
            shiftTypes.setAccessible(true);
            shiftTypes.set(null, null);
            Field sharedFolders = FileProvider.class.getDeclaredField("sCache");
            sharedFolders.setAccessible(true);
            ((Map<?, ?>) sharedFolders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        BillingClient.clearPurchasesForTest();
    }

    /** Closes the shared database connection, also within a test that then opens it anew as a restart would. */
    public static void closeDatabase() {
        while (AbstractDao.isOpen()) {
            AbstractDao.close();
        }
    }

    /** For tests run with a plain Application: opens the database as MishmaronApplication.onCreate opens it. */
    public static void openDatabase() {
        Application application = RuntimeEnvironment.getApplication();
        Helper.init(application);
        SecurityHelper.init();
        AbstractDao.init(application);
        AbstractDao.open();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work has brought the condition about (30 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertFalse("timed out", System.currentTimeMillis() > end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A purchase in the billing stand-in, which the licence then restores as it does from Play: the install is pro. */
    public static void purchasePro() {
        BillingClient.addPurchaseForTest("mishmaron_pro");
        LicenseHelper.restoreInventories(false);
        idle();
        assertEquals(ProLicense.pro, LicenseHelper.getProLicense());
    }

    public static MainActivity startPro() {
        MainActivity main = StartTest.start();
        purchasePro();
        return main;
    }

    /** The home's fragments and dialogs live in the nav host's fragment manager. */
    public static FragmentManager mainFragments(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main).getChildFragmentManager();
    }

    public static DialogFragment waitForDialog(MainActivity main, String tag) {
        waitFor(() -> mainFragments(main).findFragmentByTag(tag) != null);
        return (DialogFragment) mainFragments(main).findFragmentByTag(tag);
    }

    public static String resultMessage(MainActivity main, String tag) {
        return ((TextView) waitForDialog(main, tag).getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static void dismiss(MainActivity main, String tag) {
        ((DialogFragment) mainFragments(main).findFragmentByTag(tag)).dismissNow();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The given hour of a day relative to today. */
    public static Calendar day(int days, int hour) {
        Calendar c = TimeHelper.getCurrentDate();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c;
    }

    public static void saveShift(String comments) throws Exception {
        Shift shift = Shift.createNew();
        shift.setComments(comments);
        ShiftDao.save(shift);
    }
}
