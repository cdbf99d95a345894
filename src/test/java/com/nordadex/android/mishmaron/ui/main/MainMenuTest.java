/*
 * Robolectric tests that start MainActivity through StartTest.start, trigger its options-menu
 * items and then read back the intents it launched and the dialog fragments found by tag in the
 * nav host's fragment manager. The rate prompt depends on a date stored under a scalar key, so one
 * test moves the shared simulated clock with ShadowSystemClock across that date and restarts the
 * home between steps. Shares go through a chooser, whose wrapped intent is unpacked before the
 * subject and attachment are checked. TestSupport.reset runs after each test, so every test begins
 * from its reset state.
 */
package com.nordadex.android.mishmaron.ui.main;

import static com.nordadex.android.mishmaron.TestSupport.idle;
import static com.nordadex.android.mishmaron.TestSupport.mainFragments;
import static com.nordadex.android.mishmaron.TestSupport.purchasePro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nordadex.android.mishmaron.MainActivity;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.StartTest;
import com.nordadex.android.mishmaron.TestSupport;
import com.nordadex.android.mishmaron.database.AbstractDao;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.ui.settings.SettingsActivity;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.Calendar;

/**
 * The home menu's extras: rate, contact us, send log, FAQ, and the prompts the home shows by itself (jobs 13-17).
 * The app's own classes are instrumented so that their System.currentTimeMillis follows Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.nordadex.android")
public class MainMenuTest {
    /**
     * One day in milliseconds (86,400,000), used to move the simulated clock by whole days.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void rateFromTheMenuAndOnceByItself65DaysAfterTheFirstHomeVisit() {
        // The app's clock starts at today, like the calendar it dates the prompt with.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli()));
        // The first home visit stores the prompt's due date; it does not show the prompt yet.
        MainActivity main = StartTest.start();
        assertNull(shownDialog(main, "RateAppRequestDialog"));
        // The expected date is local midnight of today plus 65 days: a start at 14:30 on some day
        // gives 00:00 sixty-five days later.
        Calendar due = Calendar.getInstance();
        due.set(Calendar.HOUR_OF_DAY, 0);
        due.set(Calendar.MINUTE, 0);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        due.add(Calendar.DAY_OF_MONTH, 65);
        // The due date is kept as a Long under this scalar key, so it outlives restarts of the
        // activity.
        assertEquals(Long.valueOf(due.getTimeInMillis()), ScalarDao.getLong("MainMinDialogDate", null));

        // The menu item opens the store page at any time, whatever the stored date.
        clickMenu(main, R.id.action_rate);
        assertStorePage(shadowOf(main).getNextStartedActivity());

        // 64 days after the start time is still earlier than midnight 65 days on, so no prompt
        // yet.
        ShadowSystemClock.advanceBy(Duration.ofMillis(64 * DAY));
        assertNull(shownDialog(StartTest.start(), "RateAppRequestDialog"));

        // Now 66 days have passed in all, which is past the due date, so the next start shows the
        // prompt.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2 * DAY));
        main = StartTest.start();
        DialogFragment rate = shownDialog(main, "RateAppRequestDialog");
        assertNotNull(rate);
        ((AlertDialog) rate.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The prompt's positive button leads to the same store page as the menu item.
        assertStorePage(shadowOf(main).getNextStartedActivity());

        // Once answered, later starts do not bring the prompt back.
        assertNull("asked only once", shownDialog(StartTest.start(), "RateAppRequestDialog"));

        // A device without a store app: Rate leaves the user where they are.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickMenu(main, R.id.action_rate);
        // The dialog is shown by hand because the once-only prompt would no longer appear by
        // itself.
        RateAppRequestDialog.getInstance().show(mainFragments(main), "RateAppRequestDialog");
        ((AlertDialog) shownDialog(main, "RateAppRequestDialog").getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // This covers both the menu click and the dialog button, since an intent started by either
        // would be queued here.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void contactUsAndSendLogMailTheLicenseInTheSubjectAndTheLogThroughTheFileProvider() throws Exception {
        MainActivity main = StartTest.start();
        clickMenu(main, R.id.action_contact_us);
        Intent mail = chosen(main);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Before a purchase the subject carries the plain app name and version.
        assertEquals("Shift Logger 6.1.3", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // After purchasePro the subject gains "Pro"; the log mail is checked with it.
        purchasePro();
        clickMenu(main, R.id.action_send_log);
        mail = chosen(main);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Shift Logger Pro 6.1.3", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The log goes out as a content URI under the app's provider authority, not as a file
        // path.
        Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.nordadex.android.mishmaron.provider/shared/mishmaron.log", uri.toString());
        // The same file must exist in the shared folder of the external files directory and hold
        // the startup line.
        File log = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "shared/mishmaron.log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("Application Created."));

        // Past its validity date the license is suspended, and the subject still says pro.
        ShadowSystemClock.advanceBy(Duration.ofMillis(400 * DAY));
        // The license is reset so it is evaluated again at the advanced clock.
        LicenseHelper.resetLicense();
        assertEquals("Suspended", LicenseHelper.getProLicense().toString());
        clickMenu(main, R.id.action_contact_us);
        assertEquals("Shift Logger Pro 6.1.3", chosen(main).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void faqListsTheQuestionAnswerPairs() {
        MainActivity main = StartTest.start();
        clickMenu(main, R.id.action_faq);
        DialogFragment faq = shownDialog(main, "faq");
        assertNotNull(faq);
        RecyclerView list = faq.getDialog().findViewById(R.id.list);
        // Every pair in the FAQ resource must pass the adapter's filter, or the counts differ.
        assertEquals(main.getResources().getStringArray(R.array.faq).length, list.getAdapter().getItemCount());
        assertEquals("How do I log a shift?", ((TextView) list.getChildAt(0).findViewById(R.id.question)).getText().toString());
        assertEquals("Tap Enter when the shift starts and Exit when it ends.",
                ((TextView) list.getChildAt(0).findViewById(R.id.answer)).getText().toString());
    }

    @Test
    public void faqKeepsOnlyEntriesWithOneQuestionAndAnAnswer() {
        // The adapter is built from raw strings: the inputs cover a missing '?', a missing answer,
        // an empty question and extra '?' marks, and two of the six are expected to be kept.
        FaqDialog.FaqAdapter adapter = new FaqDialog.FaqAdapter(new String[]{
                "Q one?A one", "no question mark", "Q two?", "?no question", "Q?A?B", "Q three?A three?"});
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void upgradeThatResetDriveAsksOnceToSetItUpAgain() {
        // A version 14 database that had a Drive account: opening it runs the upgrade to 15.
        TestSupport.closeDatabase();
        File path = RuntimeEnvironment.getApplication().getDatabasePath("MishmaronDatabase");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("INSERT OR REPLACE INTO scalars (key, value) VALUES (?, ?)",
                    new Object[]{"SettingsBackupGoogleDriveAccount", "user@example.com"});
            // Lowering the stored version to 14 makes the next open run the upgrade.
            db.setVersion(14);
        }
        // This must come after the raw handle is closed by the try block.
        AbstractDao.open();

        MainActivity main = StartTest.start();
        DialogFragment prompt = shownDialog(main, "DriveReconfigureDialog");
        assertNotNull(prompt);
        ((AlertDialog) prompt.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the settings screen, where the backup account can be chosen
        // again.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Answering clears the flag the upgrade set, which is why the next start stays quiet.
        assertFalse(ScalarDao.getBoolean("MainReconfigureDrive", false));

        assertNull("asked only once", shownDialog(StartTest.start(), "DriveReconfigureDialog"));
    }

    private static void clickMenu(MainActivity main, int itemId) {
        // performIdentifierAction runs the item's handler as a tap would; the idle then runs what
        // the handler posted.
        shadowOf(main).getOptionsMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** The home's dialogs live in the nav host's fragment manager; those it posts come after half a second. */
    private static DialogFragment shownDialog(MainActivity main, String tag) {
        // Idling for 600 ms also runs tasks posted with a 500 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return (DialogFragment) mainFragments(main).findFragmentByTag(tag);
    }

    private static Intent chosen(MainActivity main) {
        // Sharing goes through a chooser; the real mail intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertStorePage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.nordadex.android.mishmaron", intent.getDataString());
    }
}
