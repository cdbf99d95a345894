/*
 * Drives database creation and upgrade, backup and restore through the running application, which
 * here is the app's own MishmaronApplication. The home menu opens file browser dialogs in the nav
 * host's fragment manager, and each result appears in a dialog found by its tag. The tests wait on
 * the main looper through TestSupport. The helpers at the end read database files directly, fill
 * in and confirm the browser, and collect shift comments. Backup and restore need the pro licence,
 * so most tests start through startPro(). reset() in tearDown closes the connection, so the next
 * test's start opens its own files.
 */
package com.nordadex.android.mishmaron.ui.main;

import static com.nordadex.android.mishmaron.TestSupport.dismiss;
import static com.nordadex.android.mishmaron.TestSupport.idle;
import static com.nordadex.android.mishmaron.TestSupport.mainFragments;
import static com.nordadex.android.mishmaron.TestSupport.resultMessage;
import static com.nordadex.android.mishmaron.TestSupport.saveShift;
import static com.nordadex.android.mishmaron.TestSupport.startPro;
import static com.nordadex.android.mishmaron.TestSupport.waitFor;
import static com.nordadex.android.mishmaron.TestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nordadex.android.mishmaron.MainActivity;
import com.nordadex.android.mishmaron.MishmaronApplication;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.StartTest;
import com.nordadex.android.mishmaron.TestSupport;
import com.nordadex.android.mishmaron.database.DatabaseHelper;
import com.nordadex.android.mishmaron.database.DatabaseUtil;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.enums.AutomaticBackupCompleteNotificationType;
import com.nordadex.android.mishmaron.enums.AutomaticBackupType;
import com.nordadex.android.mishmaron.enums.DayOfTheWeekType;
import com.nordadex.android.mishmaron.enums.ProLicense;
import com.nordadex.android.mishmaron.utils.MishmaronHelper;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

// Database create/upgrade, backup to the device and restore from the device, from the program's start.
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void freshStartCreatesVersion15AndAnOldVersion1FileIsUpgradedWithItsShifts() throws Exception {
        StartTest.start();
        File dbFile = RuntimeEnvironment.getApplication().getDatabasePath(DatabaseHelper.DATABASE_NAME);
        // A first start with no database file creates the current schema, whose stored version is
        // 15.
        assertEquals(15, version(dbFile));

        // A version 1 file, as the first upgrade step finds it: shifts with their own end time, no shift types.
        TestSupport.closeDatabase();
        // The current file is removed so that a hand-built version 1 file can take its place at
        // the same path.
        assertTrue(dbFile.delete());
        // try-with-resources closes this raw connection before the application opens the same
        // file.
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null)) {
            db.execSQL("CREATE TABLE scalars (key TEXT PRIMARY KEY, value TEXT);");
            db.execSQL("CREATE TABLE shifts (_id INTEGER PRIMARY KEY AUTOINCREMENT, start_time INTEGER NOT NULL, "
                    + "end_time INTEGER, comments TEXT, conflict_count INTEGER);");
            db.execSQL("CREATE INDEX IDX_shifts_start_time on shifts (start_time);");
            // A closed shift whose end is 28,800,000 ms, that is eight hours, after its start.
            db.insert("shifts", null, v1Shift(1_600_000_000_000L, 1_600_028_800_000L, "closed"));
            // A null end_time stands for a shift that is still open.
            db.insert("shifts", null, v1Shift(1_600_100_000_000L, null, "open"));
            ContentValues account = new ContentValues();
            // A Drive account stored under the old key, which the 14 to 15 step must drop.
            account.put("key", "SettingsBackupGoogleDriveAccount");
            account.put("value", "old@example.com");
            db.insert("scalars", null, account);
            // Stored as the file's user_version, which version() reads back. The next open
            // therefore has to bring the file from 1 up to 15.
            db.setVersion(1);
        }

        // The next start of the application opens and upgrades it.
        ((MishmaronApplication) RuntimeEnvironment.getApplication()).onCreate();
        // The application was recreated on the old file just above, so this start works against
        // the upgraded database.
        MainActivity main = StartTest.start();

        assertEquals(15, version(dbFile));
        List<Shift> shifts = ShiftDao.getAllAsList(null, null);
        assertEquals(2, shifts.size());
        // The order of the returned shifts is not asserted, so the closed shift is picked out by
        // its comment.
        Shift closed = shifts.get(0).getComments().equals("closed") ? shifts.get(0) : shifts.get(1);
        // Its times survive the upgrade unchanged and now form the first part of the shift.
        assertEquals(1_600_000_000_000L, closed.getFirstShiftTime().getStartTime().getTimeInMillis());
        assertEquals(1_600_028_800_000L, closed.getFirstShiftTime().getEndTime().getTimeInMillis());
        // Shifts that had no type are given the default shift type, whose name comes from the
        // app's string resource.
        assertEquals(main.getString(R.string.default_shift_time_name), closed.getShiftType().getName());
        // 14 -> 15: the old Drive account is dropped and the home screen will ask to set Drive up again.
        assertNull(SettingsHelper.getBackupGoogleDriveAccount());
        assertTrue(ScalarDao.getBoolean(MainFragment.KEY_MAIN_RECONFIGURE_DRIVE, false));
    }

    @Test
    public void backupFromTheHomeMenuRefusesABadNameAsksBeforeOverwritingAndWritesACopyThatOpens() throws Exception {
        MainActivity main = startPro();
        saveShift("first");

        // The browser opens in the backup directory with the default file name already filled in.
        shadowOf(main).clickMenuItem(R.id.backup);
        DialogFragment browser = waitForDialog(main, "Backup");
        File dir = MishmaronHelper.getBackupDirectory();
        assertEquals(dir.getAbsolutePath(), text(browser, R.id.currentDir));
        assertEquals(SettingsHelper.getDefaultBackupFileName(), text(browser, R.id.fileName));

        // A name that climbs out of the folder is refused with a toast, and the dialog stays open
        // for another try.
        type(browser, "../escape.db");
        ok(browser);
        assertEquals(main.getString(R.string.file_browser_invalid_file_name), ShadowToast.getTextOfLatestToast());
        assertTrue(browser.isAdded());

        type(browser, "mine.db");
        ok(browser);
        // The result appears in its own dialog; resultMessage waits until that dialog exists.
        assertEquals(main.getString(R.string.backup_succeeded), resultMessage(main, "BackupResult"));
        File file = new File(dir, "mine.db");
        // The file is read straight from disk, so this shows the copy holds the saved shift and
        // opens as a database on its own.
        assertEquals(List.of("first"), commentsIn(file));
        // The chosen name is remembered for the next backup.
        assertEquals("mine.db", SettingsHelper.getLastBackupFileName());

        // The same name again: the browser asks before the file is replaced.
        dismiss(main, "BackupResult");
        // A second shift, so that the replaced file can be told apart from the first copy.
        saveShift("second");
        shadowOf(main).clickMenuItem(R.id.backup);
        browser = waitForDialog(main, "Backup");
        type(browser, "mine.db");
        ok(browser);
        DialogFragment overwrite = waitForDialog(main, "OverwriteFileDialog");
        ((androidx.appcompat.app.AlertDialog) overwrite.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.backup_succeeded), resultMessage(main, "BackupResult"));
        // Both shifts, in insertion order, show that the file was replaced with a new copy.
        assertEquals(List.of("first", "second"), commentsIn(file));

        // A name taken by a folder that cannot be removed: the overwrite fails and the dialog says why.
        dismiss(main, "BackupResult");
        // mkdirs makes busy.db a directory that has a child, so the name cannot be deleted as if
        // it were a single file.
        assertTrue(new File(dir, "busy.db/inside").mkdirs());
        shadowOf(main).clickMenuItem(R.id.backup);
        browser = waitForDialog(main, "Backup");
        type(browser, "busy.db");
        ok(browser);
        overwrite = waitForDialog(main, "OverwriteFileDialog");
        ((androidx.appcompat.app.AlertDialog) overwrite.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure message puts the delete error string into the backup-failed format.
        assertEquals(main.getString(R.string.backup_Failed, main.getString(R.string.err_backup_restore_delete_file)),
                resultMessage(main, "BackupResult"));
    }

    @Test
    public void restoreFromTheHomeMenuReplacesTheShiftsAndKeepsTheDevicesOwnSettings() throws Exception {
        MainActivity main = startPro();
        saveShift("in backup");
        // Settings that the restore must not copy back from the backup: automatic backup monthly,
        // on Monday.
        setAutomaticBackup(AutomaticBackupType.monthly, DayOfTheWeekType.monday, AutomaticBackupCompleteNotificationType.disabled);
        SettingsHelper.setSalaryEnableCalculation(false);
        File backup = new File(MishmaronHelper.getBackupDirectory(), "restore-me.db");
        // Writes the backup directly through DatabaseUtil, then records it as the last backup so
        // the browser will offer it.
        DatabaseUtil.backup(backup, true);
        SettingsHelper.setLastBackupFile(backup);

        // After the backup: other shifts, another automatic backup, a Drive account and other settings.
        for (Shift shift : ShiftDao.getAllAsList(null, null)) {
            // Every shift is deleted, so only "after backup" remains before the restore.
            ShiftDao.delete(shift);
        }
        saveShift("after backup");
        setAutomaticBackup(AutomaticBackupType.weekly, DayOfTheWeekType.friday, AutomaticBackupCompleteNotificationType.all);
        SettingsHelper.setBackupGoogleDriveAccount("me@example.com");
        // Scalars that the restore must keep from the device.
        ScalarDao.set("SplashMoveSize", 123);
        ScalarDao.set("MainMinDialogNeeded", false);
        SettingsHelper.setSalaryEnableCalculation(true);
        // Runs pending main-looper tasks before the menu is used.
        idle();

        // With a Drive account the menu offers the restore group; its device entry opens the browser at the last backup.
        shadowOf(main).clickMenuItem(R.id.restore_from_device);
        DialogFragment browser = waitForDialog(main, "Restore");
        // The name field is filled from the last backup file recorded above.
        assertEquals("restore-me.db", text(browser, R.id.fileName));
        ok(browser);

        assertEquals(main.getString(R.string.restore_succeeded), resultMessage(main, "RestoreResult"));
        // The shifts now come only from the backup.
        assertEquals(List.of("in backup"), comments());
        // The licence survives the restore.
        assertEquals(ProLicense.pro, LicenseHelper.getProLicense());
        // The automatic backup type and day, the Drive account and the two scalars stay as the
        // device had them, not as the backup held them.
        assertEquals(AutomaticBackupType.weekly, SettingsHelper.getAutomaticBackupType());
        assertEquals(DayOfTheWeekType.friday, SettingsHelper.getAutomaticBackupDayOfWeek());
        assertEquals("me@example.com", SettingsHelper.getBackupGoogleDriveAccount());
        assertEquals(Integer.valueOf(123), ScalarDao.getInteger("SplashMoveSize", null));
        assertFalse(ScalarDao.getBoolean("MainMinDialogNeeded", true));
        // Settings that are not kept come from the backup.
        assertFalse(SettingsHelper.isSalaryEnableCalculation());
    }

    @Test
    public void restoreOfAFileThatIsNoDatabaseIsRefusedAndLeavesTheDataAsItWas() throws Exception {
        MainActivity main = startPro();
        saveShift("kept");
        // A plain text file in the backup folder, so the browser has something to list that is not
        // a database.
        Files.write(new File(MishmaronHelper.getBackupDirectory(), "notes.txt").toPath(), "no database".getBytes());

        shadowOf(main).clickMenuItem(R.id.restore);
        DialogFragment browser = waitForDialog(main, "Restore");
        RecyclerView list = browser.getDialog().findViewById(R.id.list);
        // The list's rows are bound on later layout passes, so the test idles until the first row
        // exists.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Only the files of the backup folder are listed; picking one puts its name in the field.
        assertEquals(1, list.getAdapter().getItemCount());
        // Clicking the row copies its name into the file name field.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("notes.txt", text(browser, R.id.fileName));
        ok(browser);

        // Restore checks the file before it replaces anything and reports the validation error in
        // the restore-failed format.
        assertEquals(main.getString(R.string.restore_Failed, main.getString(R.string.err_backup_restore_validate_database)),
                resultMessage(main, "RestoreResult"));
        // The existing shift is untouched after the refusal.
        assertEquals(List.of("kept"), comments());
    }

    @Test
    public void freeLicenseIsRefusedBackupAndRestore() throws Exception {
        // No purchase is made, so the licence stays free.
        MainActivity main = StartTest.start();
        assertEquals(ProLicense.free, LicenseHelper.getProLicense());
        for (int item : new int[]{R.id.backup, R.id.restore}) {
            shadowOf(main).clickMenuItem(item);
            idle();
            // Each menu item shows the pro-needed message instead of a browser. That message is in
            // a plain platform dialog, so it is found through ShadowDialog rather than by a
            // fragment tag.
            assertEquals(main.getString(R.string.info_alert_pro_needed_fmt, ProLicense.pro),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
            // Dismissed so that each pass of the loop starts with no dialog showing.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Neither browser fragment was ever added.
        assertNull(mainFragments(main).findFragmentByTag("Backup"));
        assertNull(mainFragments(main).findFragmentByTag("Restore"));
    }

    private static int version(File dbFile) {
        // Opens the file read-only on its own connection and returns its user_version.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return db.getVersion();
        }
    }

    /**
     * Builds row values in the version 1 shifts layout. A null end is stored as SQL NULL, and
     * conflict_count is 0 in every row it builds.
     */
    private static ContentValues v1Shift(long start, Long end, String comments) {
        ContentValues values = new ContentValues();
        values.put("start_time", start);
        values.put("end_time", end);
        values.put("comments", comments);
        values.put("conflict_count", 0);
        return values;
    }

    private static void setAutomaticBackup(AutomaticBackupType type, DayOfTheWeekType day, AutomaticBackupCompleteNotificationType notification) {
        SettingsHelper.setAutomaticBackupType(type);
        SettingsHelper.setAutomaticBackupDayOfWeek(day);
        SettingsHelper.setAutomaticBackupNotification(notification);
    }

    private static List<String> comments() {
        List<String> comments = new ArrayList<>();
        // Reads all shifts through the application's connection, in the order ShiftDao returns
        // them.
        for (Shift shift : ShiftDao.getAllAsList(null, null)) {
            comments.add(shift.getComments());
        }
        return comments;
    }

    private static List<String> commentsIn(File file) {
        List<String> comments = new ArrayList<>();
        // Reads a backup file through a separate read-only connection, ordered by _id so that rows
        // come back in insertion order.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT comments FROM shifts ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                comments.add(cursor.getString(0));
            }
        }
        return comments;
    }

    private static String text(DialogFragment dialog, int id) {
        // Looks in the dialog's window, where the browser's views live, rather than in the
        // fragment's own view.
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private static void type(DialogFragment dialog, String text) {
        ((EditText) dialog.getDialog().findViewById(R.id.fileName)).setText(text);
    }

    /**
     * The browser is a platform AlertDialog, unlike the appcompat overwrite dialog, and the cast
     * depends on that. The idle() that follows lets the click's work, and any dialog it opens,
     * run.
     */
    private static void ok(DialogFragment dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
