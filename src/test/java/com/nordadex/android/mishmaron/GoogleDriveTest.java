/*
 * Runs the app's Drive backup paths under Robolectric against a LocalDriveServer. Each test gets a
 * new server with its storage in a temporary folder, and the server's root URL is published
 * through the mishmaron.drive.rootUrl system property before any test body runs. Tests link an
 * account through the Settings switch by answering its sign-in request with a fixed email. They
 * then either drive MainActivity's menus and dialogs or call DriveServiceHelper directly, and
 * check the Drive file list, file contents and the result messages. tearDown stops the server,
 * clears the property and resets shared app state through TestSupport.reset, so tests do not see
 * each other's files or settings.
 */
package com.nordadex.android.mishmaron;

import static com.nordadex.android.mishmaron.TestSupport.dismiss;
import static com.nordadex.android.mishmaron.TestSupport.idle;
import static com.nordadex.android.mishmaron.TestSupport.purchasePro;
import static com.nordadex.android.mishmaron.TestSupport.resultMessage;
import static com.nordadex.android.mishmaron.TestSupport.saveShift;
import static com.nordadex.android.mishmaron.TestSupport.waitFor;
import static com.nordadex.android.mishmaron.TestSupport.waitForDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.nordadex.android.mishmaron.database.DatabaseUtil;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.ui.driveBrowser.data.DriveItem;
import com.nordadex.android.mishmaron.ui.settings.SettingsActivity;
import com.nordadex.android.mishmaron.utils.AutomaticBackupHelper;
import com.nordadex.android.mishmaron.utils.DriveServiceHelper;
import com.nordadex.android.mishmaron.utils.MishmaronHelper;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.stubs.drive.LocalDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

// Backup to and restore from Drive, linking the account, pruning old Drive backups and the automatic backup's upload, against the Drive replacement on loopback, through the app's own Drive client.
@RunWith(RobolectricTestRunner.class)
public class GoogleDriveTest {
    /**
     * Email put into the fake sign-in result; the tests expect it as the stored backup account
     * afterwards.
     */
    private static final String EMAIL = "user@example.com";
    /**
     * MIME type for files that upload() puts on Drive directly; the tests below expect
     * listBackupFiles to return them alongside backups made through the app.
     */
    private static final String BACKUP_MIME_TYPE = "application/shift-logger-backup";

    /**
     * Holds the server's storage, the upload() sources and download() targets; JUnit deletes it
     * after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * One server per test; the Drive-down test stops it before tearDown does.
     */
    private LocalDriveServer drive;

    @Before
    public void setUp() throws Exception {
        // The server keeps its files under the test's temporary folder, so every test starts with
        // an empty Drive.
        drive = new LocalDriveServer(temp.newFolder("drive"));
        // The URL handed to the app is read only after start, so it names the port the server
        // actually got.
        drive.start(0);
        System.setProperty("mishmaron.drive.rootUrl", drive.getRootUrl());
        // Backup and restore need the licence: a restored purchase makes this install pro.
        purchasePro();
    }

    @After
    public void tearDown() {
        // The server is stopped before the property is cleared and app state is reset, so no later
        // test points at a dead URL.
        drive.stop();
        System.clearProperty("mishmaron.drive.rootUrl");
        TestSupport.reset();
    }

    /**
     * Links, unlinks and links again; the relink must find the existing folder instead of creating
     * a second one.
     */
    @Test
    public void linkingInSettingsCreatesTheShiftLoggerFolderOnceAndStoresTheAccount() throws Exception {
        SettingsActivity settings = linkAccount();
        assertEquals(EMAIL, SettingsHelper.getBackupGoogleDriveAccount());
        assertTrue(((Checkable) settings.findViewById(R.id.copyToGoogleDrive)).isChecked());

        // A second click on the linked switch unlinks, which clears the stored account.
        settings.findViewById(R.id.copyToGoogleDriveClickable).performClick();
        assertNull(SettingsHelper.getBackupGoogleDriveAccount());
        linkAccount();

        assertEquals(EMAIL, SettingsHelper.getBackupGoogleDriveAccount());
        // Drive query syntax: exactly one non-trashed folder with this name proves the relink
        // reused the folder.
        assertEquals(1, helper().queryFiles(new String[]{"id"},
                "trashed=false and mimeType='application/vnd.google-apps.folder' and name='Shift Logger'", null).getFiles().size());
    }

    @Test
    public void backupCopiesTheFileIntoTheFolderAndASecondBackupOfTheSameNameUpdatesIt() throws Exception {
        linkAccount();
        saveShift("first");
        // The activity is built after the shift is saved, so the backup contains it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        java.io.File local = backup(main);
        // The result message has two lines: local backup success, then Drive copy success.
        assertEquals(getString(R.string.backup_succeeded) + '\n' + getString(R.string.backup_to_drive_succeeded), resultMessage(main, "BackupResult"));
        List<DriveItem> first = helper().listBackupFiles();
        assertEquals(1, first.size());
        assertEquals(local.getName(), first.get(0).title);
        // The Drive copy is byte-identical to the local backup file.
        assertArrayEquals(Files.readAllBytes(local.toPath()), download(first.get(0)));

        saveShift("second");
        // The result dialog is dismissed first so that backup() can wait for the next one; the
        // local file now exists, so backup() also answers the overwrite question.
        dismiss(main, "BackupResult");
        backup(main);
        List<DriveItem> second = helper().listBackupFiles();
        // The list still compares equal to the first one (same single item), so the second backup
        // updated the file rather than adding one.
        assertEquals(first, second);
        // A later modified date shows that the same item was rewritten.
        assertTrue(second.get(0).modifiedDate.after(first.get(0).modifiedDate));
        assertArrayEquals(Files.readAllBytes(local.toPath()), download(second.get(0)));
    }

    @Test
    public void backupUnderANameWithAnApostropheReachesDrive() throws Exception {
        linkAccount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        backup(main, "Dan's shifts.db");
        assertEquals(getString(R.string.backup_succeeded) + '\n' + getString(R.string.backup_to_drive_succeeded), resultMessage(main, "BackupResult"));
        assertEquals("Dan's shifts.db", helper().listBackupFiles().get(0).title);
    }

    @Test
    public void driveRestoreListsBackupsNewestFirstAndRestoresTheChosenOnesShifts() throws Exception {
        linkAccount();
        DriveServiceHelper helper = helper();
        // Each upload snapshots the database at that moment: older.db holds only "older", and
        // newer.db holds both shifts.
        saveShift("older");
        upload(helper, "older.db");
        saveShift("newer");
        upload(helper, "newer.db");
        // Local shifts are cleared so that anything present after the restore comes from the
        // chosen file.
        for (Shift shift : ShiftDao.getAllAsList(null, null)) {
            ShiftDao.delete(shift);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // With a Drive account linked the restore entry is a group (local or Drive), and the
        // single restore item is hidden.
        assertTrue(menu.findItem(R.id.restore_group).isVisible());
        assertFalse(menu.findItem(R.id.restore).isVisible());

        shadowOf(main).clickMenuItem(R.id.restore_from_google_drive);
        DialogFragment browser = waitForDialog(main, "DriveBrowserDialog");
        RecyclerView list = browser.getDialog().findViewById(R.id.list);
        // The browser fills its list asynchronously, so the test polls until both backups are
        // listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.fileName)).getText().toString());
        }
        assertEquals(List.of("newer.db", "older.db"), names);

        // Position 1 is older.db, so the restore must leave exactly its one shift.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((android.app.AlertDialog) browser.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(getString(R.string.restore_succeeded), resultMessage(main, "RestoreResult"));
        List<Shift> shifts = ShiftDao.getAllAsList(null, null);
        assertEquals(1, shifts.size());
        assertEquals("older", shifts.get(0).getComments());
    }

    @Test
    public void automaticBackupUploadsAndKeepsOnlyTheTenNewestAutomaticBackupsOnDrive() throws Exception {
        linkAccount();
        DriveServiceHelper helper = helper();
        // The manual file does not carry the AutomaticBackup_ prefix, so pruning must leave it
        // however old it is.
        upload(helper, "Shift Logger_manual.db");
        // Eleven automatic backups already exist, one more than the ten to keep.
        for (int i = 1; i <= 11; i++) {
            upload(helper, "AutomaticBackup_" + i + ".db");
        }
        // The automatic backup's Drive name is the default backup file name with the
        // AutomaticBackup_ prefix.
        String automatic = "AutomaticBackup_" + SettingsHelper.getDefaultBackupFileName();

        // What the backup alarm's receiver runs.
        AutomaticBackupHelper.execute();

        // Before pruning there are 13 files (manual, 11 old, 1 new). Keeping the ten newest
        // automatic ones removes _1 and _2 and leaves 11 files, with the new upload listed first.
        waitFor(() -> names(helper).size() == 11 && names(helper).get(0).equals(automatic));
        // Expected order is newest first: the new one, then _11 down to _3 (nine files), then the
        // manual file, which was uploaded first.
        List<String> expected = new ArrayList<>(List.of(automatic));
        for (int i = 11; i >= 3; i--) {
            expected.add("AutomaticBackup_" + i + ".db");
        }
        expected.add("Shift Logger_manual.db");
        assertEquals(expected, names(helper));
    }

    @Test
    public void turningOffDeleteOldDriveFilesInSettingsKeepsEveryAutomaticBackup() throws Exception {
        SettingsActivity settings = linkAccount();
        // The pruning switch starts on, so one click turns it off.
        settings.findViewById(R.id.deleteOldGoogleDriveFilesClickable).performClick();
        assertFalse(((Checkable) settings.findViewById(R.id.deleteOldGoogleDriveFiles)).isChecked());
        DriveServiceHelper helper = helper();
        for (int i = 1; i <= 11; i++) {
            upload(helper, "AutomaticBackup_" + i + ".db");
        }

        AutomaticBackupHelper.execute();

        // Eleven existing files plus the new upload make 12.
        waitFor(() -> names(helper).size() == 12);
        // Pruning would follow the upload at once; nothing goes within half a second.
        Thread.sleep(500);
        assertEquals(12, names(helper).size());
    }

    @Test
    public void backupWithDriveDownReportsTheDriveFailureAndKeepsTheLocalFile() throws Exception {
        linkAccount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server is stopped after linking and building the activity, so only the Drive step of
        // the backup fails.
        drive.stop();

        java.io.File local = backup(main);

        // A failed Drive copy still reports the local success line first.
        assertEquals(getString(R.string.backup_succeeded) + '\n' + getString(R.string.backup_to_drive_failed), resultMessage(main, "BackupResult"));
        // The local backup is kept and recorded as the last backup even though the upload failed.
        assertTrue(local.isFile());
        assertEquals(local.getName(), SettingsHelper.getLastBackupFileName());
    }

    /** Settings' Drive switch, answered by picking EMAIL in the sign-in, until the account is stored. */
    private SettingsActivity linkAccount() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.copyToGoogleDriveClickable).performClick();
        // The switch starts the sign-in activity for a result instead of linking directly.
        Intent signIn = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.getAction());
        // The result carries RESULT_OK and the email extra, as a successful account pick would.
        shadowOf(settings).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_EMAIL, EMAIL));
        // waitFor polls until the switch shows checked, so the account has been stored before the
        // next step.
        waitFor(() -> ((Checkable) settings.findViewById(R.id.copyToGoogleDrive)).isChecked());
        return settings;
    }

    /** The backup menu, its file browser's OK (and the overwrite question's, for a file that exists). */
    private java.io.File backup(MainActivity main) {
        // Uses the default name from settings, so repeated calls write to the same local file.
        return backup(main, SettingsHelper.getDefaultBackupFileName());
    }

    /** The same, under the file name typed into the browser. */
    private java.io.File backup(MainActivity main, String name) {
        java.io.File file = new java.io.File(MishmaronHelper.getBackupDirectory(), name);
        // Existence is checked before the click because the backup creates the file, and the
        // overwrite dialog appears only for a name that already exists.
        boolean exists = file.exists();
        shadowOf(main).clickMenuItem(R.id.backup);
        // The backup file browser uses the framework AlertDialog, while the overwrite question is
        // an appcompat one; each cast must match its dialog.
        DialogFragment browser = waitForDialog(main, "Backup");
        ((TextView) browser.getDialog().findViewById(R.id.fileName)).setText(name);
        ((android.app.AlertDialog) browser.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        if (exists) {
            DialogFragment overwrite = waitForDialog(main, "OverwriteFileDialog");
            ((androidx.appcompat.app.AlertDialog) overwrite.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Returns only after the result dialog shows, so callers can read its message at once.
        waitForDialog(main, "BackupResult");
        return file;
    }

    private void upload(DriveServiceHelper helper, String name) throws Exception {
        // The source file lives in the temporary folder, not the app's backup directory, so local
        // backups are left as they are.
        java.io.File file = new java.io.File(temp.getRoot(), name);
        DatabaseUtil.backup(file, true);
        // Goes into the app's base Drive folder with the backup description and MIME type, so the
        // app lists it like its own backups.
        helper.uploadFile(file, DriveServiceHelper.BASE_DESCRIPTION, BACKUP_MIME_TYPE, helper.getBaseFolderId());
    }

    /**
     * Checked exceptions are rethrown as AssertionError so that this method can be called inside
     * waitFor lambdas.
     */
    private static List<String> names(DriveServiceHelper helper) {
        List<String> names = new ArrayList<>();
        try {
            for (DriveItem item : helper.listBackupFiles()) {
                names.add(item.title);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return names;
    }

    private byte[] download(DriveItem item) throws Exception {
        // newFile gives a fresh, uniquely named target for each download.
        java.io.File file = temp.newFile();
        helper().downloadFile(item.id, file);
        return Files.readAllBytes(file.toPath());
    }

    /**
     * A new helper each time, so the results come from the server and stored settings rather than
     * from anything cached in a helper.
     */
    private static DriveServiceHelper helper() {
        return new DriveServiceHelper(RuntimeEnvironment.getApplication());
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
