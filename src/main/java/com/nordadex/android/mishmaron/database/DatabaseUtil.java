/*
 * Copies the SQLite database file out for backup and back in for restore, around the connection
 * managed by AbstractDao. Each path that replaces or closes the file first closes every open
 * connection and afterwards reopens the same number, so the connection state is as before. Restore
 * also snapshots a set of settings before the swap, writes them into the restored database,
 * reloads a cache and refreshes the widget. Every file copy goes through one channel-transfer
 * helper, and backups taken without closing the connection are then compared byte by byte.
 */
package com.nordadex.android.mishmaron.database;

import android.os.Environment;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.SplashActivity;
import com.nordadex.android.mishmaron.enums.AutomaticBackupCompleteNotificationType;
import com.nordadex.android.mishmaron.enums.AutomaticBackupType;
import com.nordadex.android.mishmaron.enums.DayOfTheWeekType;
import com.nordadex.android.mishmaron.ui.main.MainFragment;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;
import com.nordadex.android.mishmaron.widget.WidgetHelper;
import com.nordadex.android.utils.Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;

public class DatabaseUtil {
    /**
     * Holds values that must survive a restore: they are read from the current database before it
     * is replaced and written into the new one afterwards. Some fields are filled and applied by
     * other classes that receive the whole object, so a field added here must be handled in both
     * saveSettings and restoreSettings.
     */
    public static final class SavedSettings {
        public String licenseValue;
        public String validityDate;
        public String backupGoogleDriveAccount;
        public AutomaticBackupType automaticBackupType;
        public Calendar automaticBackupTime;
        public DayOfTheWeekType automaticBackupDayOfTheWeek;
        public int automaticBackupDate;
        public AutomaticBackupCompleteNotificationType automaticBackupCompleteNotification;
        public Calendar automaticBackupLastSuccessfulTime;
        public Calendar automaticBackupScheduledTime;
        public Long minDialogDate;
        public boolean minDialogNeeded;
        public Integer moveSize;
        public boolean mainReconfigureDrive;
    }

    public static void backup(File dst, boolean closeDb) throws IOException {
        // The source is the live database file. If the target folder cannot be made, the backup
        // keeps its file name but goes to the root of external storage instead.
        File src = getDatabaseFile();
        // Try to backup to the requested file
        if (!checkAndCreateDir(dst.getParentFile())) {
            // Failed to create directory, try the default place
            dst = new File(Environment.getExternalStorageDirectory(), dst.getName());
        }
        // With closeDb the file is copied while no connection is open, and the finally reopens the
        // counted connections even when the copy throws.
        if (closeDb) {
            int closedDbCount = closeDatabase();
            try {
                copy(src, dst);
            } finally {
                openDatabase(closedDbCount);
            }
        } else {
            // Here the database stays open, so the copy is compared with the source, and on a
            // mismatch the backup file is deleted before the error is rethrown.
            copy(src, dst);
            try {
                verify(src, dst);
            } catch (IOException e) {
                dst.delete();
                throw e;
            }
        }
    }

    public static void restore(File src) throws IOException {
        File dbDir = getDatabaseFile();
        File dbFile = dbDir;
        // Both sit next to the live file: .bak keeps the database as it was before the restore,
        // and .new holds the incoming copy until it passes validation.
        File bakFile = new File(dbDir.getParentFile(), (DatabaseHelper.DATABASE_NAME + ".bak"));
        File newFile = new File(dbDir.getParentFile(), (DatabaseHelper.DATABASE_NAME + ".new"));
        
        // Save settings that should persist in restore
        SavedSettings savedSettings = saveSettings();
        
        // Restore database
        int closedDbCount = closeDatabase();
        // Settings were snapshotted above while the connection was still open, since some of them
        // come from the database itself; from here the files are swapped with every connection
        // closed.
        try {
            // Copy old database into backup
            copy(dbFile, bakFile);
            
            // Copy new database into new destination
            copy(src, newFile);
            
            // Test the new database
            if (!AbstractDao.validateDatabase(newFile)) {
                // Restore database failed validation, delete and exit
                newFile.delete();
                // Validation fails before the live file is touched, so the current data stays in
                // place; only a copy that passed validation is written over it below.
                throw new IOException(Helper.getContext().getString(R.string.err_backup_restore_validate_database));
            }
            
            // Restore new database
            copy(newFile, dbFile);
            newFile.delete();
        }finally {
            // Reopens the counted connections even when a copy or validation throws. Settings are
            // restored only after this, so they are written into the restored database.
            openDatabase(closedDbCount);
        }

        // Restore settings and reload caches
        restoreSettings(savedSettings);
        // Cached shift types are reloaded so they come from the newly restored database.
        ShiftTypeDao.reloadCache();
        
        // Update widget
        WidgetHelper.updateWidget(Helper.getContext());
    }

    /**
     * Returns whether files can be placed in dir: true for a null dir (no parent) or an existing
     * folder, false when a non-folder file already has that path, otherwise the result of creating
     * the folder and any missing parents.
     */
    private static boolean checkAndCreateDir(File dir) {
        if (dir == null) {
            return true;
        }
        if (dir.isDirectory()) {
            return true;
        }
        if (dir.exists()) {
            return false;
        }
        return dir.mkdirs();
    }

    private static File getDatabaseFile() {
        return Helper.getContext().getDatabasePath(DatabaseHelper.DATABASE_NAME);
    }

    private static void copy(File src, File dst) throws IOException {
        Logger.info("Copy database: %s --> %s", src.getAbsolutePath(), dst.getAbsolutePath());
        
        // Check if destination file exist
        if (dst.exists()) {
            // The old destination is deleted first; if that fails, the copy stops with a localized
            // error instead of writing into the old file.
            Logger.info("Copy database: Destination file exist.");
            if (!dst.delete()) {
                Logger.info("Copy database: Fail to delete destination file.");
                throw new IOException(Helper.getContext().getString(R.string.err_backup_restore_delete_file));
            }
        }
        
        // Copy database from source to destination
        try (FileChannel inChannel = new FileInputStream(src).getChannel();
             FileChannel outChannel = new FileOutputStream(dst).getChannel()) {
            // Transfers inChannel.size() bytes, the source length at the time of the call, to the
            // start of the freshly created destination.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        }
    }

    private static void verify(File src, File dst) throws IOException {
        Logger.info("Verify database backup: %s --> %s", src.getAbsolutePath(), dst.getAbsolutePath());
        
        // Check file size
        Logger.info("src size=%d, dst size=%d", src.length(), dst.length());
        // A length mismatch fails fast, before any bytes are read.
        if (src.length() != dst.length()) {
            throw new IOException("File size does not match");
        }
        
        // Check data
        try {
            long srcSize = src.length();
            int bufferSize = 2048;
            byte[] srcBuffer = new byte[bufferSize];
            byte[] dstBuffer = new byte[bufferSize];
            
            FileInputStream srcStream = new FileInputStream(src);
            try {
                FileInputStream dstStream = new FileInputStream(dst);
                try {
                    // Check data at each buffer
                    int srcDataSize = srcStream.read(srcBuffer);
                    int dstDataSize = dstStream.read(dstBuffer);
                    long srcRead = 0;
                    // Both files are read in 2048-byte blocks, and the loop continues only while
                    // the two reads return the same count. E.g. two 5000-byte files give reads of
                    // 2048, 2048 and 904, then -1; srcRead is then 5000, equal to the size, and
                    // the method returns. A differing count ends the loop and throws with the
                    // offset reached.
                    while (srcDataSize == dstDataSize) {
                        if (srcDataSize == 0 || srcDataSize == -1) {
                            if (srcRead != srcSize) {
                                throw new IOException("Failed to read data from files");
                            }
                            return;
                        }
                        
                        // Check that both buffers have same data
                        for (int i=0; i<srcDataSize; i++) {
                            if (srcBuffer[i] != dstBuffer[i]) {
                                // The reported offset is absolute: bytes already compared plus the
                                // index within this block.
                                throw new IOException("Files do not match on byte: " + (srcRead + i));
                            }
                        }
                        srcRead += srcDataSize;
                        
                        // Read next buffer to test against
                        srcDataSize = srcStream.read(srcBuffer);
                        dstDataSize = dstStream.read(dstBuffer);
                    }
                    throw new IOException("Files do not match after byte: " + srcRead);
                } finally {
                    // Close failures are only logged, so they do not replace an exception from the
                    // comparison.
                    try {
                        dstStream.close();
                    } catch (IOException e) {
                        Logger.error(e, "Failed to close dst input stream");
                    }
                }
            } finally {
                try {
                    srcStream.close();
                } catch (IOException e) {
                    Logger.error(e, "Failed to close src input stream");
                }
            }
        } finally {
            Logger.info("Verify backup finished");
        }
    }

    // Close all open connections to the database
    private static int closeDatabase() {
        int dbCount = 0;
        // Calls close until AbstractDao reports no open connection and returns how many calls that
        // took, so openDatabase can reopen the same number.
        while (AbstractDao.isOpen()) {
            AbstractDao.close();
            dbCount++;
        }
        return dbCount;
    }

    // Open database connections
    private static void openDatabase(int dbCount) {
        for (int i=0; i<dbCount; i++) {
            AbstractDao.open();
        }
    }

    private static SavedSettings saveSettings() {
        SavedSettings savedSettings = new SavedSettings();
        LicenseHelper.saveSettings(savedSettings);
        SplashActivity.saveSettings(savedSettings);
        MainFragment.saveSettings(savedSettings);
        // Read from the scalar key MainReconfigureDrive, with false when the key is absent.
        savedSettings.mainReconfigureDrive = ScalarDao.getBoolean("MainReconfigureDrive", false);
        savedSettings.backupGoogleDriveAccount = SettingsHelper.getBackupGoogleDriveAccount();
        savedSettings.automaticBackupType = SettingsHelper.getAutomaticBackupType();
        savedSettings.automaticBackupTime = SettingsHelper.getAutomaticBackupTime();
        savedSettings.automaticBackupDayOfTheWeek = SettingsHelper.getAutomaticBackupDayOfWeek();
        savedSettings.automaticBackupDate = SettingsHelper.getAutomaticBackupDate();
        savedSettings.automaticBackupCompleteNotification = SettingsHelper.getAutomaticBackupNotification();
        savedSettings.automaticBackupLastSuccessfulTime = SettingsHelper.getAutomaticBackupLastSuccessfulTime();
        savedSettings.automaticBackupScheduledTime = SettingsHelper.getAutomaticBackupScheduledTime();
        return savedSettings;
    }

    private static void restoreSettings(SavedSettings savedSettings) {
        // Applies the snapshot in the same groups saveSettings read it, writing each value into
        // the database now in place.
        LicenseHelper.restoreSettings(savedSettings);
        SplashActivity.restoreSettings(savedSettings);
        MainFragment.restoreSettings(savedSettings);
        ScalarDao.set("MainReconfigureDrive", savedSettings.mainReconfigureDrive);
        SettingsHelper.setBackupGoogleDriveAccount(savedSettings.backupGoogleDriveAccount);
        SettingsHelper.setAutomaticBackupType(savedSettings.automaticBackupType);
        SettingsHelper.setAutomaticBackupTime(savedSettings.automaticBackupTime);
        SettingsHelper.setAutomaticBackupDayOfWeek(savedSettings.automaticBackupDayOfTheWeek);
        SettingsHelper.setAutomaticBackupDate(savedSettings.automaticBackupDate);
        SettingsHelper.setAutomaticBackupNotification(savedSettings.automaticBackupCompleteNotification);
        SettingsHelper.setAutomaticBackupLastSuccessfulTime(savedSettings.automaticBackupLastSuccessfulTime);
        SettingsHelper.setAutomaticBackupScheduledTime(savedSettings.automaticBackupScheduledTime);
    }
}
