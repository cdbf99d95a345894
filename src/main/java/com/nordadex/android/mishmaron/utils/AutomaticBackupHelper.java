/*
 * Runs scheduled local database backups, optionally copies each one to Google Drive, and reports
 * the outcome through notifications. init creates the notification channel and the single-thread
 * executor. scheduleNextAutomaticBackup keeps one alarm aimed at MishmaronReceiver, and execute
 * queues a BackupRunnable that backs up with retries, prunes old local copies, uploads through
 * DriveServiceHelper and then reschedules. The runnable and the scheduler share state through
 * SettingsHelper: a success stores its time as the last successful time, a failed attempt stores
 * its time as the scheduled time, and the scheduler compares the two to decide whether a run was
 * missed.
 */
package com.nordadex.android.mishmaron.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.MishmaronReceiver;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.DatabaseUtil;
import com.nordadex.android.mishmaron.enums.AutomaticBackupCompleteNotificationType;
import com.nordadex.android.mishmaron.enums.AutomaticBackupType;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;

public class AutomaticBackupHelper {
    /**
     * Used both when creating the channel in init and when building notifications on API O and
     * above, so the two uses must stay the same string.
     */
    private static final String NOTIFICATION_CHANNEL_AUTOMATIC_BACKUP = "AutomaticBackup";

    /**
     * The same prefix selects local files for pruning and Drive files for deletion, so changing it
     * leaves earlier backups outside both cleanups.
     */
    private static final String AUTOMATIC_BACKUP_PREFIX = "AutomaticBackup_";

    private static final FilenameFilter AUTOMATIC_BACKUP_FILES_FILTER = new AutomaticBackupFilenameFilter();
    private static final Comparator<File> FILES_COMPARATOR = new FilesComparator();

    /**
     * Assigned only in init, so init has to run before execute; with a single worker thread,
     * queued backups run one after another and never overlap.
     */
    private static ExecutorService executor;

    public static void init() {
        // Channels exist only from API level O; on older versions showNotification mutes each
        // notification with setSound(null) instead of relying on the low channel importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) Helper.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            AutomaticBackupApiHelper.prepareChannelApi();

            NotificationChannel notificationChannel = AutomaticBackupApiHelper.newNotificationChannel(NOTIFICATION_CHANNEL_AUTOMATIC_BACKUP,
                    Helper.getContext().getString(R.string.notification_channel_automatic_backup),
                    NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        executor = Executors.newSingleThreadExecutor();
    }


    public static void scheduleNextAutomaticBackup(boolean messageRequired) {
        String message;

        //Create intent
        Intent intent = new Intent(Helper.getContext(), MishmaronReceiver.class);
        intent.setAction(AutomaticBackupHelper.class.getName());

        // Request code 0 and an intent with a fixed component and action make every call produce a
        // matching PendingIntent. FLAG_CANCEL_CURRENT therefore drops the previous one, so at most
        // one backup alarm stays pending, and the same match lets cancel below remove it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                Helper.getContext(),
                0,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        //get alarm service
        AlarmManager alarmManager = (AlarmManager) Helper.getContext().getSystemService(Context.ALARM_SERVICE);

        //get scheduled next backup time
        if (AutomaticBackupType.disabled.equals(SettingsHelper.getAutomaticBackupType())) {
            //cancel already scheduled alarm!!!
            alarmManager.cancel(pendingIntent);

            message = Helper.getContext().getResources().getString(R.string.automatic_backup_disabled_info);
        } else {
            Calendar lastTime = SettingsHelper.getAutomaticBackupLastSuccessfulTime();
            Calendar scheduledTime = SettingsHelper.getAutomaticBackupScheduledTime();
            // A scheduled time later than the last success means a failed attempt was recorded
            // after that success, because the runnable stores failure times there. Clearing
            // lastTime skips the missed-run checks below, so a failure waits for the next regular
            // slot instead of triggering a run ten minutes later.
            if (lastTime != null) {
                if (scheduledTime.after(lastTime)) {
                    lastTime = null;
                }
            }

            // Only hour and minute are copied; getCurrentTime has no seconds or milliseconds.
            // Example: at 14:37:22 with backup time 02:00 this gives today 02:00:00, which is
            // already past, so daily moves it to tomorrow.
            Calendar time = SettingsHelper.getAutomaticBackupTime();

            Calendar other = TimeHelper.getCurrentTime();
            other.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            other.set(Calendar.MINUTE, time.get(Calendar.MINUTE));

            //schedule backup according to type
            switch (SettingsHelper.getAutomaticBackupType()) {
                case daily:
                    Logger.info("Automatic backup type: daily");
                    // Calendar.getInstance carries seconds while the slot has none, so a slot in
                    // the current minute already counts as past and moves to tomorrow.
                    if (other.before(Calendar.getInstance())) {
                        Logger.info("Automatic backup 1 one day");
                        other.add(Calendar.DATE, 1);
                    }
                    // lastTime plus one day is when the run after the last success was due; if
                    // that is before the chosen slot, a slot passed without success. Example: last
                    // success Monday 02:00:40, now Wednesday 10:00, time 02:00 gives Thursday
                    // 02:00; Tuesday 02:00:40 is earlier, and now plus one hour (11:00) is before
                    // Thursday, so the run moves to Wednesday 10:10. Right after a normal run,
                    // Thursday 02:00:40 is not before Thursday 02:00:00, so nothing changes.
                    if (lastTime != null) {
                        Logger.info("Automatic backup add 1 day (lastTime not null)");
                        lastTime.add(Calendar.DATE, 1);
                        //skipped a backup run?
                        if (lastTime.before(other)) {
                            Calendar now = TimeHelper.getCurrentTime();
                            now.add(Calendar.HOUR_OF_DAY, 1);
                            if (now.before(other)) {
                                Logger.info("A backup was skipped, so schedule in 10 minutes");
                                //one hour from now minus 50 minutes: 10 minutes from now
                                now.add(Calendar.MINUTE, -50);
                                other = now;
                            } else {
                                Logger.info("A backup was skipped, but next one is in an hour, so keep it");
                            }
                        }
                    }
                    break;
                case weekly:
                    Logger.info("Automatic backup type: weekly");
                    // DAY_OF_WEEK moves the date within the current calendar week, whose first day
                    // follows the Calendar's locale, so the result can fall before or after today;
                    // a past result is pushed a full week ahead.
                    other.set(Calendar.DAY_OF_WEEK, SettingsHelper.getAutomaticBackupDayOfWeek().getDayOfTheWeek());
                    if (other.before(Calendar.getInstance())) {
                        Logger.info("Automatic backup add 7 days");
                        other.add(Calendar.DATE, 7);
                    }
                    // Unlike the daily case there is no one-hour check: any missed week schedules
                    // a run ten minutes from now, even when the regular slot is close.
                    if (lastTime != null) {
                        Logger.info("Automatic backup add 7 days (lastTime is not null)");
                        lastTime.add(Calendar.DATE, 7);
                        if (lastTime.before(other)) {
                            Logger.info("Automatic backup add 10 minutes (lastTime before time)");
                            other = TimeHelper.getCurrentTime();
                            other.add(Calendar.MINUTE, 10);
                        }
                    }
                    break;
                case monthly:
                    Logger.info("Automatic backup type: monthly");
                    int date = SettingsHelper.getAutomaticBackupDate();
                    // The configured day of the month is combined with the configured hour and
                    // minute; a past result moves one month on, and the missed-run check adds one
                    // month to the last success.
                    other.set(Calendar.DAY_OF_MONTH, date);
                    if (other.before(Calendar.getInstance()))
                        other.add(Calendar.MONTH, 1);
                    if (lastTime != null) {
                        lastTime.add(Calendar.MONTH, 1);
                        if (lastTime.before(other)) {
                            other = TimeHelper.getCurrentTime();
                            other.add(Calendar.MINUTE, 10);
                        }
                    }
                    break;
            }
            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when it fires; on
            // newer API levels set may deliver somewhat later than requested.
            alarmManager.set(AlarmManager.RTC_WAKEUP, other.getTimeInMillis(), pendingIntent);

            //prepare message
            message = Helper.getContext().getResources().getString(R.string.automatic_backup_schedule_time_info,
                    TimeHelper.formatDate(other, "---"),
                    TimeHelper.formatTime(other, "---"));
        }

        //send message
        if (messageRequired) {
            // The runnable's reschedule passes false, so after a background run the message is
            // only logged.
            Helper.showMessage(message);
        }
        Logger.info(message);
    }

    /**
     * The file name is built when execute is called and handed to the runnable; the backup itself
     * runs later on the executor thread.
     */
    public static void execute() {
        executor.execute(new BackupRunnable(new File(MishmaronHelper.getBackupDirectory(), getAutomaticBackupFileName())));
    }

    private static String getAutomaticBackupFileName() {
        return AUTOMATIC_BACKUP_PREFIX + SettingsHelper.getDefaultBackupFileName();
    }

    /**
     * Keeps the two newest prefixed files in the backup's directory, by last-modified time, and
     * deletes the rest; with five such files, sorted indices 2 to 4 go. A missing parent or a
     * failed listing deletes nothing, and a failed delete is only logged.
     */
    private static void deleteOldAutomaticBackupFiles(File createdFile) {
        if (createdFile.getParentFile() != null) {
            File[] files = createdFile.getParentFile().listFiles(AUTOMATIC_BACKUP_FILES_FILTER);
            if (files != null) {
                Arrays.sort(files, FILES_COMPARATOR);
                for (int i = 2; i < files.length; i++) {
                    File file = files[i];
                    Logger.info("Deleting automatic backup file: %s", file.getAbsolutePath());
                    if (!file.delete()) {
                        Logger.info("Failed to delete file: %s", file.getAbsolutePath());
                    }
                }
            }
        }
    }


    /**
     * Performs one backup on the executor thread: up to five local attempts, then one Drive phase,
     * then result notifications, with the finally block rescheduling on every path, returns
     * included.
     */
    private static class BackupRunnable implements Runnable {
        private final static int MAX_BACKUP_ATTEMPTS = 5, MAX_BACKUP_TO_GOOGLE_DRIVE_ATTEMPTS = 5;
        /**
         * Separate ids let a local result and a Drive result be shown side by side, while a new
         * result replaces the earlier one that has the same id.
         */
        private final static int NOTIFICATION_ID_BACKUP = 0, NOTIFICATION_ID_GOOGLE_DRIVE = 1;

        private File file;

        public BackupRunnable(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            try {

                //try to save file, if fail try again in seconds
                for (int i = 1; i <= MAX_BACKUP_ATTEMPTS; ++i) {
                    try {
                        Logger.info("Starting automatic backup (%d/%d)", i, MAX_BACKUP_ATTEMPTS);
                        //wait before retrying
                        if (i > 1) {
                            Logger.info("Delay 1Sec.");
                            Thread.sleep(1000);
                        }
                        DatabaseUtil.backup(file, false);

                        SettingsHelper.setLastBackupFile(file);

                        Logger.info("Automatic backup succeeded: %s", file.getAbsolutePath());

                        //backup succeeded, remove old files
                        deleteOldAutomaticBackupFiles(file);

                        //update automatic backup last time
                        SettingsHelper.setAutomaticBackupLastSuccessfulTime(Calendar.getInstance());

                        //if google drive used, save file to drive
                        try {
                            //if logged to google account, save to drive!
                            if (SettingsHelper.getBackupGoogleDriveAccount() != null) {
                                DriveServiceHelper driveServiceHelper = new DriveServiceHelper(Helper.getContext());

                                String fileId = null;
                                // Attempts are one second apart; a successful upload breaks out
                                // with fileId set, so a null fileId after the loop means all five
                                // attempts failed.
                                for (int driveAttempt = 1; driveAttempt <= MAX_BACKUP_TO_GOOGLE_DRIVE_ATTEMPTS; ++driveAttempt) {
                                    Logger.info("Starting copy to Google Drive (%d/%d)", driveAttempt, MAX_BACKUP_TO_GOOGLE_DRIVE_ATTEMPTS);
                                    if (driveAttempt > 1) {
                                        Logger.info("Delay 1Sec.");
                                        Thread.sleep(1000);
                                    }
                                    // This call sits outside the inner try, so an error finding or
                                    // creating the folder skips the remaining attempts and goes
                                    // straight to the outer Drive catch.
                                    String folderId = driveServiceHelper.getBaseFolderId();
                                    try {
                                        fileId = driveServiceHelper.uploadFile(file, DriveServiceHelper.BASE_DESCRIPTION,
                                                DriveServiceHelper.MIME_TYPE_SHIFT_LOGGER, folderId);
                                        break;
                                    } catch (Exception e) {
                                        Logger.error(e, "Failed to copy to Google Drive");
                                    }
                                }

                                if (fileId == null) {
                                    throw new IOException("Failed to copy backup to Google Drive");
                                }

                                Logger.info("Created new file. Id = '%s'", fileId);

                                //delete old files from google drive
                                if (SettingsHelper.isDeleteOldGoogleDriveFiles()) {
                                    Logger.info("Deleting old Google Drive files");
                                    // This method catches its own errors, so a failed cleanup
                                    // still reports the upload as a Drive success.
                                    driveServiceHelper.deleteOldAutomaticBackups(AUTOMATIC_BACKUP_PREFIX);
                                } else {
                                    Logger.info("Skipping delete of old Google Drive files");
                                }
                                backupResult(true, true);
                                return;
                            }
                        } catch (Exception ex) {
                            //just show error, don't retry
                            Logger.error(ex,"Fail to save to drive");
                            // Local success with Drive failure; the local backup is kept and not
                            // repeated.
                            backupResult(true, false);
                            return;
                        }
                        //backup successfully
                        backupResult(true, null);
                        // Reached only when no Drive account is set; null tells backupResult to
                        // report the local outcome alone.
                        return;
                    } catch (Exception e) {
                        //record failure time
                        SettingsHelper.setAutomaticBackupScheduledTime(Calendar.getInstance());
                        // The failure time just stored is later than any earlier success, which
                        // makes scheduleNextAutomaticBackup ignore that success.
                        Logger.error(e, "Automatic Backup failed on file (%d/%d): %s", i, MAX_BACKUP_ATTEMPTS,
                                file.getAbsolutePath());
                    }
                }

                Logger.info("Automatic backup failed: %s", file.getAbsolutePath());
                // Reached only after all five local attempts threw.
                backupResult(false, null);
            } finally {
                //always reschedule next backup
                scheduleNextAutomaticBackup(false);
            }
        }

        /**
         * With setting all, every outcome notifies. Local or Drive failures notify unless
         * notifications are disabled, and successes notify only under all, so a value other than
         * all or disabled gets failure notices alone. Exceptions are logged here so that a
         * notification problem cannot escape run.
         */
        private void backupResult(boolean success, @Nullable Boolean googleDriveSuccess) {
            try {
                if (googleDriveSuccess == null) {
                    Logger.info("Automatic backup result: %s", success);
                }else {
                    Logger.info("Automatic backup results: %s,%s", success, googleDriveSuccess);
                }

                if (success) {
                    //show success notification after successfully backup
                    if (AutomaticBackupCompleteNotificationType.all.equals(SettingsHelper.getAutomaticBackupNotification())) {

                        showNotification(NOTIFICATION_ID_BACKUP, R.drawable.backup_ok, R.drawable.backup_ok,
                                R.string.automatic_backup_notification_complete_ok_info);
                    }
                    if (googleDriveSuccess != null) {
                        if(googleDriveSuccess) {
                            if (AutomaticBackupCompleteNotificationType.all.equals(SettingsHelper.getAutomaticBackupNotification())) {
                                showNotification(NOTIFICATION_ID_GOOGLE_DRIVE, R.drawable.backup_drive_ok, R.drawable.backup_drive_ok,
                                        R.string.automatic_backup_notification_drive_ok_info);
                            }
                        }else{
                            if (!AutomaticBackupCompleteNotificationType.disabled.equals(SettingsHelper.getAutomaticBackupNotification())) {
                                showNotification(NOTIFICATION_ID_GOOGLE_DRIVE, R.drawable.backup_drive_fail, R.drawable.backup_drive_fail,
                                        R.string.automatic_backup_notification_drive_fail_info);
                            }
                        }
                    }
                } else if (!AutomaticBackupCompleteNotificationType.disabled.equals(SettingsHelper.getAutomaticBackupNotification())) {
                    //show failed notification only when notification is not disabled
                    showNotification(NOTIFICATION_ID_BACKUP, R.drawable.backup_fail, R.drawable.backup_fail,
                            R.string.automatic_backup_notification_complete_fail_info);
                }
            } catch (Exception e) {
                Logger.error(e,"Failed to show automatic backup result notification(s)");
            }
        }

        /**
         * On API O and above the builder is bound to the backup channel, whose low importance
         * keeps it silent, and older versions get setSound(null) instead. The large icon is
         * decoded from the drawable resource, and auto-cancel removes the notification once it is
         * tapped.
         */
        private void showNotification(int id, int smallDrawable, int largeDrawable, int stringId) {
            try {
                NotificationManager notificationManager = (NotificationManager) Helper.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

                String message = Helper.getContext().getResources().getString(stringId);
                Bitmap largeIcon = BitmapFactory.decodeResource(Helper.getContext().getResources(), largeDrawable);

                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AutomaticBackupApiHelper.prepareBuilderApi();
                    builder = AutomaticBackupApiHelper.newNotificationBuilder(
                            Helper.getContext(),
                            NOTIFICATION_CHANNEL_AUTOMATIC_BACKUP
                    );
                } else {
                    builder = new Notification.Builder(Helper.getContext()).setSound(null);
                }

                builder.setSmallIcon(smallDrawable).setLargeIcon(largeIcon)
                        .setContentTitle(Helper.getContext().getResources().getString(R.string.app_name))
                        .setContentText(message)
                        .setContentIntent(PendingIntent.getActivity(Helper.getContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE))
                        .setAutoCancel(true);

                notificationManager.notify(id, builder.build());
            } catch (Exception e) {
                Logger.error("Fail to show backup notification!");
            }
        }
    }


    /**
     * Matches by name prefix only, so any file in the directory whose name starts with the prefix
     * is a pruning candidate.
     */
    private static class AutomaticBackupFilenameFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return name.startsWith(AUTOMATIC_BACKUP_PREFIX);
        }
    }

    /**
     * The arguments are swapped so that sorting puts the newest first, and Long.compare avoids the
     * overflow that subtracting timestamps could cause. lastModified returns 0 for a file it
     * cannot read, so such files sort last and are deleted first.
     */
    private static class FilesComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            return Long.compare(rhs.lastModified(), lhs.lastModified());
        }
    }
}
