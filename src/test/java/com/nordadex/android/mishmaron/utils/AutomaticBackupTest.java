/*
 * Robolectric tests of the automatic backup: setting it up in the Settings dialog, running it when
 * its alarm fires, and scheduling it again after a run, a boot or a licence change. The
 * configuration is set either through the dialog or directly through SettingsHelper. The backup
 * alarm is found in the shadow AlarmManager by the action of its saved intent, and each test
 * checks that it fires within a minute of the expected time. Notifications come from the shadow
 * NotificationManager, and effects that appear later are awaited with waitFor before they are
 * checked.
 */
package com.nordadex.android.mishmaron.utils;

import static com.nordadex.android.mishmaron.TestSupport.idle;
import static com.nordadex.android.mishmaron.TestSupport.purchasePro;
import static com.nordadex.android.mishmaron.TestSupport.startPro;
import static com.nordadex.android.mishmaron.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationView;
import com.nordadex.android.mishmaron.MainActivity;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.TestSupport;
import com.nordadex.android.mishmaron.enums.AutomaticBackupCompleteNotificationType;
import com.nordadex.android.mishmaron.enums.AutomaticBackupType;
import com.nordadex.android.mishmaron.enums.DayOfTheWeekType;
import com.nordadex.android.mishmaron.ui.settings.SettingsActivity;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

// The automatic backup: its configuration in Settings, the alarm's run, and rescheduling after boot and licence change.
@RunWith(RobolectricTestRunner.class)
public class AutomaticBackupTest {
    /**
     * One hour in milliseconds, used to date the old backup files whole days back.
     */
    private static final long HOUR = 3_600_000L;

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void settingsDialogStoresTheChoicesSchedulesTheWeeklyRunAndAsksForTheNotificationPermission() {
        // The slot is two days and three hours ahead, so the next weekly run on its weekday at its
        // time is the slot itself.
        SettingsActivity settings = openSettings(startPro());
        Calendar slot = Calendar.getInstance();
        slot.add(Calendar.DATE, 2);
        slot.add(Calendar.HOUR_OF_DAY, 3);
        DayOfTheWeekType day = dayOf(slot);

        AlertDialog dialog = openConfiguration(settings);
        ((Spinner) dialog.findViewById(R.id.automaticBackupType)).setSelection(AutomaticBackupType.weekly.ordinal());
        ((Spinner) dialog.findViewById(R.id.dayOfWeek)).setSelection(day.ordinal());
        ((Spinner) dialog.findViewById(R.id.automaticBackupDate)).setSelection(14);
        TimePicker time = dialog.findViewById(R.id.time);
        // Only hour and minute are chosen, which is why assertAlarmNear accepts up to a minute of
        // difference from the slot.
        time.setCurrentHour(slot.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(slot.get(Calendar.MINUTE));
        ((Spinner) dialog.findViewById(R.id.notification)).setSelection(AutomaticBackupCompleteNotificationType.all.ordinal());
        // Notifications are chosen while the permission is not granted in this test, so the save
        // also leads to the permission request checked below.
        save(dialog);

        // Spinner index 14 comes back as date 15, so the stored date is the index plus one; the
        // time is checked by its hour.
        assertEquals(AutomaticBackupType.weekly, SettingsHelper.getAutomaticBackupType());
        assertEquals(day, SettingsHelper.getAutomaticBackupDayOfWeek());
        assertEquals(15, SettingsHelper.getAutomaticBackupDate());
        assertEquals(slot.get(Calendar.HOUR_OF_DAY), SettingsHelper.getAutomaticBackupTime().get(Calendar.HOUR_OF_DAY));
        assertTrue(SettingsHelper.needNotificationPermission());
        assertAlarmNear(slot.getTimeInMillis());
        // Android 13+: the system prompt first; once refused, the explanation whose OK leads to the app's settings.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(settings).getLastRequestedPermission().requestedPermissions);
        // Makes the activity report that a rationale should be shown for POST_NOTIFICATIONS, so
        // the next save takes the explanation path instead of the system prompt.
        shadowOf(settings.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        // Without the permission the dialog shows notifications as off; the user picks them again.
        dialog = openConfiguration(settings);
        ((Spinner) dialog.findViewById(R.id.notification)).setSelection(AutomaticBackupCompleteNotificationType.all.ordinal());
        // Confirming the explanation dialog, tagged permissionNotification, starts the app's
        // details page in the system settings, addressed by a package: URI.
        save(dialog);
        DialogFragment permission = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("permissionNotification");
        ((android.app.AlertDialog) permission.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + settings.getPackageName(), intent.getDataString());
    }

    @Test
    public void alarmRunsTheBackupKeepsTheTwoNewestNotifiesAndSchedulesTheNextRun() throws Exception {
        startPro();
        // The permission is granted here so that the completion notification can be posted.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        long slot = configureDaily(AutomaticBackupCompleteNotificationType.all);
        File dir = MishmaronHelper.getBackupDirectory();
        // Three older backups with the same prefix are dated one, two and three days back, so old1
        // is the newest of them.
        for (int i = 1; i <= 3; i++) {
            File old = new File(dir, "AutomaticBackup_old" + i);
            assertTrue(old.createNewFile());
            assertTrue(old.setLastModified(System.currentTimeMillis() - i * 24 * HOUR));
        }

        fireBackupAlarm();

        // The run's notification is awaited before the directory is listed; only two prefixed
        // files are expected afterwards, the new backup and old1, with old2 and old3 removed.
        waitFor(() -> !notifications().isEmpty());
        File made = new File(dir, "AutomaticBackup_" + SettingsHelper.getDefaultBackupFileName());
        String[] left = dir.list((d, name) -> name.startsWith("AutomaticBackup_"));
        Arrays.sort(left);
        assertArrayEquals(new String[]{made.getName(), "AutomaticBackup_old1"}, left);
        assertEquals(made.getName(), SettingsHelper.getLastBackupFileName());
        assertNotNull(SettingsHelper.getAutomaticBackupLastSuccessfulTime());
        assertEquals(app().getString(R.string.automatic_backup_notification_complete_ok_info),
                notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The next alarm is today's slot three hours ahead, because that time has not passed yet.
        waitFor(() -> backupAlarm() != null);
        assertAlarmNear(slot);
    }

    @Test
    public void failedRunNotifiesTheFailureAndWaitsForItsRegularSlot() throws Exception {
        startPro();
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Only failures are notified with this choice, so the notification seen below has to come
        // from the failed run.
        long slot = configureDaily(AutomaticBackupCompleteNotificationType.failure);
        // A folder where the copy should go cannot be replaced by it.
        File blocker = new File(MishmaronHelper.getBackupDirectory(), "AutomaticBackup_" + SettingsHelper.getDefaultBackupFileName());
        assertTrue(new File(blocker, "inside").mkdirs());

        fireBackupAlarm();

        waitFor(() -> !notifications().isEmpty());
        assertEquals(app().getString(R.string.automatic_backup_notification_complete_fail_info),
                notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // No success time is recorded, and the next alarm is the regular slot, not an earlier
        // retry.
        assertNull(SettingsHelper.getAutomaticBackupLastSuccessfulTime());
        waitFor(() -> backupAlarm() != null);
        assertAlarmNear(slot);
    }

    @Test
    public void bootAfterAMissedRunRetriesInTenMinutesAndLicenceChangesCancelOrSchedule() {
        startPro();
        // The daily setting has already scheduled an alarm, since that alarm is looked up and
        // cancelled below.
        configureDaily(AutomaticBackupCompleteNotificationType.disabled);
        // The last success is three days back, and the scheduled time, this same Calendar moved
        // one more day back, is four days back, so the boot finds a missed run.
        Calendar lastSuccess = Calendar.getInstance();
        lastSuccess.add(Calendar.DATE, -3);
        SettingsHelper.setAutomaticBackupLastSuccessfulTime(lastSuccess);
        lastSuccess.add(Calendar.DATE, -1);
        SettingsHelper.setAutomaticBackupScheduledTime(lastSuccess);
        // The alarm set before the boot is cancelled, so the boot has to set its own.
        ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(backupAlarm().operation);
        // With no alarm left, any alarm seen after the boot was set by the boot handling.
        assertNull(backupAlarm());

        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // After a missed run the boot sets a retry ten minutes from now instead of the daily slot.
        assertAlarmNear(System.currentTimeMillis() + 10 * 60_000L);

        // Refunded: Play finds no purchase, the licence turns free and the backup is no longer scheduled.
        BillingClient.clearPurchasesForTest();
        // restoreInventories(false) checks the purchases again; with none found, the backup type
        // becomes disabled and its alarm is cancelled.
        LicenseHelper.restoreInventories(false);
        idle();
        assertEquals(AutomaticBackupType.disabled, SettingsHelper.getAutomaticBackupType());
        assertNull(backupAlarm());

        // Buying pro again brings the alarm back with no configuration step in between.
        purchasePro();
        assertNotNull(backupAlarm());
    }

    /** Settings from the drawer, as the user opens them. */
    private static SettingsActivity openSettings(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        idle();
        // Robolectric records the started intent instead of launching it, so the test checks the
        // intent's target and builds SettingsActivity from that same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /**
     * Taps the configuration entry and idles before looking up the dialog fragment by tag, so that
     * the fragment and its AlertDialog are there to be returned.
     */
    private static AlertDialog openConfiguration(SettingsActivity settings) {
        settings.findViewById(R.id.automaticBackupConfigurationClickable).performClick();
        idle();
        return (AlertDialog) ((DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("AutomaticBackupConfigurationDialog")).getDialog();
    }

    /**
     * Presses the positive button and idles so that the effects of saving are in place before the
     * caller asserts them.
     */
    private static void save(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Daily, three hours from now; returns when that is. */
    private static long configureDaily(AutomaticBackupCompleteNotificationType notification) {
        // Writes the settings directly, bypassing the dialog; three hours ahead keeps today's run
        // due, and its time in milliseconds is returned for assertAlarmNear.
        Calendar slot = Calendar.getInstance();
        slot.add(Calendar.HOUR_OF_DAY, 3);
        SettingsHelper.setAutomaticBackupType(AutomaticBackupType.daily);
        SettingsHelper.setAutomaticBackupTime(slot);
        SettingsHelper.setAutomaticBackupNotification(notification);
        return slot.getTimeInMillis();
    }

    /**
     * Maps a Calendar DAY_OF_WEEK value to the constant with the same getDayOfTheWeek(); a value
     * with no match fails the test.
     */
    private static DayOfTheWeekType dayOf(Calendar calendar) {
        for (DayOfTheWeekType day : DayOfTheWeekType.values()) {
            if (day.getDayOfTheWeek() == calendar.get(Calendar.DAY_OF_WEEK)) {
                return day;
            }
        }
        throw new AssertionError();
    }

    /**
     * Fails if no backup alarm is scheduled, then fires that alarm through the shadow and idles so
     * its run can start.
     */
    private static void fireBackupAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = backupAlarm();
        assertNotNull(alarm);
        alarms().fireAlarm(alarm);
        idle();
    }

    /**
     * The backup alarm is the scheduled alarm whose pending intent carries the
     * AutomaticBackupHelper class name as its action; other alarms are skipped, and null means
     * none is set.
     */
    private static ShadowAlarmManager.ScheduledAlarm backupAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (AutomaticBackupHelper.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** The next run is set for the given time (seconds kept from the moment of scheduling). */
    private static void assertAlarmNear(long expected) {
        // The alarm has to be a wall-clock wake-up alarm and lie less than 60 seconds from the
        // expected time in either direction.
        ShadowAlarmManager.ScheduledAlarm alarm = backupAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue("alarm at " + alarm.triggerAtTime + ", expected " + expected, Math.abs(alarm.triggerAtTime - expected) < 60_000L);
    }

    /**
     * The application's AlarmManager seen through its shadow, which lists the scheduled alarms and
     * can fire them.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Every notification posted through the application's NotificationManager; the tests check the
     * text of the first.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
