/*
 * Reads and writes application settings as keyed scalar values through ScalarDao, and the class
 * itself holds no state. Getters return a built-in default when a key is unset. Setters for
 * enum-style and object values clear the key when given null, and otherwise store the value's id.
 * Some getters go beyond a plain read: the automatic backup type is reported as disabled without a
 * pro or suspended license, the backup notification is reported as disabled when the notification
 * permission is missing on API 33 and above, and the default shift type lookups create and save a
 * new default when the stored id does not resolve. Backup times are saved as text, "HH:mm" for the
 * daily time and "yyyyMMddHHmm" for timestamps, and are parsed back into Calendar objects.
 */
package com.nordadex.android.mishmaron.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.AbstractDao;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.database.ShiftType;
import com.nordadex.android.mishmaron.database.ShiftTypeDao;
import com.nordadex.android.mishmaron.enums.AutomaticBackupCompleteNotificationType;
import com.nordadex.android.mishmaron.enums.AutomaticBackupType;
import com.nordadex.android.mishmaron.enums.DayOfTheWeekType;
import com.nordadex.android.mishmaron.enums.ExtraHoursType;
import com.nordadex.android.mishmaron.enums.FirstDayOfTheWeekType;
import com.nordadex.android.mishmaron.enums.ProLicense;
import com.nordadex.android.mishmaron.enums.SummaryType;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;
import com.nordadex.android.utils.Helper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every member is static, and every setting value lives in ScalarDao under the keys declared
 * below.
 */
public class SettingsHelper {

    /**
     * Every key string is built from this prefix, so changing it would leave every value saved
     * under the old keys unreachable.
     */
    private static final String KEY_PREFIX = "Settings";
    private static final String KEY_LAST_BACKUP_FILE = KEY_PREFIX + "LatestBackupFile";
    private static final String KEY_BACKUP_GOOGLE_DRIVE_ACCOUNT = KEY_PREFIX + "BackupGoogleDriveAccount";
    /**
     * The key text is used exactly as spelled here; changing any character of it would orphan
     * values that are already stored.
     */
    private static final String KEY_BACKUP_DELETE_OLD_GOOGLE_DRIVE_FILES = KEY_PREFIX + "BackupDeleteOLdGoogleDriveFiles";
    private static final String KEY_AUTOMATIC_BACKUP_TYPE = KEY_PREFIX + "AutomaticBackupType";
    private static final String KEY_AUTOMATIC_BACKUP_DAY_OF_WEEK = KEY_PREFIX + "AutomaticBackupDayOfWeek";
    private static final String KEY_AUTOMATIC_BACKUP_DATE = KEY_PREFIX + "AutomaticBackupDate";
    private static final String KEY_AUTOMATIC_BACKUP_TIME = KEY_PREFIX + "AutomaticBackupTime";
    private static final String KEY_AUTOMATIC_BACKUP_NOTIFICATION = KEY_PREFIX + "AutomaticBackupNotification";
    private static final String KEY_AUTOMATIC_BACKUP_SCHEDULED_TIME = KEY_PREFIX + "AutomaticBackupScheduledTime";
    private static final String KEY_AUTOMATIC_BACKUP_LAST_SUCCESSFUL_TIME = KEY_PREFIX + "AutomaticBackupLastSuccessfulTime";
    /**
     * Shared by both the last successful and the scheduled backup timestamps. It has minute
     * precision, so seconds are lost on save: a time of 23:05:47 reads back as 23:05:00.
     */
    private static final String AUTOMATIC_BACKUP_LAST_SUCCESSFUL_TIME_FORMAT = "yyyyMMddHHmm";
    private static final String KEY_SUMMARY_TYPE = KEY_PREFIX + "SummaryType";

    private static final String KEY_SALARY_ENABLE_CALCULATION = KEY_PREFIX + "SalaryEnableCalculation";
    private static final String KEY_EXTRA_HOURS_TYPE = KEY_PREFIX + "ExtraHoursType";
    private static final String KEY_START_MONTH_DATE = KEY_PREFIX + "StartMonthDate";
    private static final String KEY_FIRST_DAY_OF_THE_WEEK = KEY_PREFIX + "FirstDayOfWeek";

    private static final String KEY_SHIFT_TYPE_DEFAULT = KEY_PREFIX + "ShiftTypeDefault";
    private static final String KEY_EXPENSES_ALLOW = KEY_PREFIX + "ExpensesAllow";
    private static final String KEY_CUSTOM_BREAK_ALLOW = KEY_PREFIX + "CustomBreakAllow";
    private static final String KEY_MULTI_PARTS_ALLOW = KEY_PREFIX + "MultiPartsAllow";
    private static final String KEY_MULTI_PARTS_MAX_BREAK = KEY_PREFIX + "MultiPartsMaxBreak";
    private static final String KEY_ENABLE_UPDATE_EXIT = KEY_PREFIX + "EnableUpdateExit";
    private static final String KEY_SHIFT_LIST_VIEW_COMPACT_DATE = KEY_PREFIX + "ShiftListViewCompactDate";
    private static final String KEY_SHIFT_LIST_VIEW_DECIMAL_HOURS = KEY_PREFIX + "ShiftListViewDecimalHours";
    private static final String KEY_SHIFT_LIST_VIEW_PARTS = KEY_PREFIX + "ShiftListViewParts";
    private static final String KEY_SHIFT_LIST_VIEW_COMMENTS = KEY_PREFIX + "ShiftListViewComments";
    private static final String KEY_EXPORT_SHIFT_PARTS = KEY_PREFIX + "ExportShiftParts";
    private static final String KEY_EXPORT_SALARY = KEY_PREFIX + "ExportSalary";
    private static final String KEY_EXPORT_COMMENTS = KEY_PREFIX + "ExportComments";
    /**
     * The stored key text is "SettingsSplitTime", without the "Export" that the constant name
     * carries.
     */
    private static final String KEY_EXPORT_SPLIT_TIME = KEY_PREFIX + "SplitTime";

    public static boolean isSalaryEnableCalculation() {
        return ScalarDao.getBoolean(KEY_SALARY_ENABLE_CALCULATION, false);
    }

    public static void setSalaryEnableCalculation(boolean enable) {
        ScalarDao.set(KEY_SALARY_ENABLE_CALCULATION, enable);
    }

    public static ExtraHoursType getExtraHoursType() {
        // The type is stored as a long id; when the key is unset, the lookup receives the id of
        // ExtraHoursType.none.
        return ExtraHoursType.getById(ScalarDao.getLong(KEY_EXTRA_HOURS_TYPE, ExtraHoursType.none.getId()));
    }

    public static void setExtraHoursType(ExtraHoursType type) {
        // Removing the key rather than storing a marker makes the next read fall back to none.
        if (type == null) {
            ScalarDao.remove(KEY_EXTRA_HOURS_TYPE);
        } else {
            ScalarDao.set(KEY_EXTRA_HOURS_TYPE, type.getId());
        }
    }

    /**
     * Gets the default name for backing up
     *
     * @return the name to use when none provided for backup
     */
    public static String getDefaultBackupFileName() {
        // Builds the app name, an underscore, and today's eight-digit year-month-day in the device
        // locale. Two backups made on the same day therefore get the same default name.
        return Helper.getContext().getString(R.string.app_name) + '_' + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    /**
     * Gets the file name used for last successful backup of the Shift log
     *
     * @return the file name of last backup, null if no backup, or file does not exist
     */
    public static String getLastBackupFileName() {
        // The stored value is an absolute path written by setLastBackupFile, but only the final
        // name component is returned to the caller.
        String path = ScalarDao.get(KEY_LAST_BACKUP_FILE);
        if (path != null) {
            File file = new File(path);
            // isFile is false both for a missing path and for a directory, so a backup file
            // deleted since it was recorded yields null instead of a stale name.
            if (file.isFile()) {
                return file.getName();
            }
        }

        return null;
    }

    /**
     * Sets the file name used for last successful backup of the Shift log
     *
     * @param file the file of last backup
     */
    public static void setLastBackupFile(File file) {
        // Stores the absolute path so that getLastBackupFileName can later check whether the file
        // still exists; file must not be null.
        ScalarDao.set(KEY_LAST_BACKUP_FILE, file.getAbsolutePath());
    }

    public static String getBackupGoogleDriveAccount() {
        return ScalarDao.get(KEY_BACKUP_GOOGLE_DRIVE_ACCOUNT);
    }

    public static void setBackupGoogleDriveAccount(String account) {
        // This is the only setter wrapped in a global transaction. Success is marked only after
        // the write returns, and the finally block makes endGlobalTransaction run even when set
        // throws.
        AbstractDao.beginGlobalTransaction();
        try {
            ScalarDao.set(KEY_BACKUP_GOOGLE_DRIVE_ACCOUNT, account);
            AbstractDao.setGlobalTransactionSuccessful();
        } finally {
            AbstractDao.endGlobalTransaction();
        }
    }

    /**
     * Checks if option set to delete old files in the google drive account
     *
     * @return true if yes
     */
    public static boolean isDeleteOldGoogleDriveFiles() {
        // Defaults to true when unset, unlike most flags in this class.
        return ScalarDao.getBoolean(KEY_BACKUP_DELETE_OLD_GOOGLE_DRIVE_FILES, true);
    }

    public static void setDeleteOldGoogleDriveFiles(boolean deleteOldGoogleDriveFiles) {
        ScalarDao.set(KEY_BACKUP_DELETE_OLD_GOOGLE_DRIVE_FILES, deleteOldGoogleDriveFiles);
    }

    public static AutomaticBackupType getAutomaticBackupType() {
        // Any license other than pro or suspended reports disabled, whatever value is stored. The
        // stored value is left untouched, so it takes effect again once the license check passes.
        if (!LicenseHelper.getProLicense().equals(ProLicense.pro) && !LicenseHelper.getProLicense().equals(ProLicense.suspended)) {
            return AutomaticBackupType.disabled;
        }

        // With a qualifying license and no stored value, the result is daily.
        return AutomaticBackupType.getById(ScalarDao.getLong(KEY_AUTOMATIC_BACKUP_TYPE, AutomaticBackupType.daily.getId()));
    }

    public static void setAutomaticBackupType(AutomaticBackupType type) {
        if (type == null) {
            ScalarDao.remove(KEY_AUTOMATIC_BACKUP_TYPE);
        } else {
            ScalarDao.set(KEY_AUTOMATIC_BACKUP_TYPE, type.getId());
        }
    }

    public static Calendar getAutomaticBackupTime() {
        // The calendar starts at the current date and time, and only hour and minute are
        // overwritten, so the result is today with the seconds and milliseconds of the moment of
        // the call.
        Calendar calendar = Calendar.getInstance();
        String time = ScalarDao.get(KEY_AUTOMATIC_BACKUP_TIME);

        // Default 11:00pm
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 0);
        if (time != null) {
            // Expects exactly one colon. For example, "07:30" splits into "07" and "30" and gives
            // 07:30, while "7:30:00" splits into three parts and is logged, leaving the 23:00
            // default.
            String[] parts = time.split(":");
            if (parts.length == 2) {
                try {
                    // The hour is applied before the minute is parsed, so "08:xx" sets hour 8,
                    // then fails on the minute and keeps minute 0, giving 08:00.
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
                } catch (NumberFormatException e) {
                    Logger.error("Failed to parse time: %s", time);
                }
            } else {
                Logger.error("Invalid time value: %s", time);
            }
        }

        return calendar;
    }

    public static void setAutomaticBackupTime(Calendar time) {
        if (time == null) {
            ScalarDao.remove(KEY_AUTOMATIC_BACKUP_TIME);
        } else {
            // Writes a zero-padded 24-hour "HH:mm" string, so 9:05 pm becomes "21:05", which
            // getAutomaticBackupTime splits back into 21 and 5.
            ScalarDao.set(KEY_AUTOMATIC_BACKUP_TIME, String.format(Locale.getDefault(), "%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)));
        }
    }

    public static DayOfTheWeekType getAutomaticBackupDayOfWeek() {
        // Monday is used when no day has been stored.
        return DayOfTheWeekType.getById(ScalarDao.getLong(KEY_AUTOMATIC_BACKUP_DAY_OF_WEEK, DayOfTheWeekType.monday.getId()));
    }

    public static void setAutomaticBackupDayOfWeek(DayOfTheWeekType day) {
        if (day == null) {
            ScalarDao.remove(KEY_AUTOMATIC_BACKUP_DAY_OF_WEEK);
        } else {
            ScalarDao.set(KEY_AUTOMATIC_BACKUP_DAY_OF_WEEK, day.getId());
        }
    }

    public static int getAutomaticBackupDate() {
        // Day of the month for the backup, 1 when unset; neither this getter nor the setter checks
        // its range.
        return ScalarDao.getInteger(KEY_AUTOMATIC_BACKUP_DATE, 1);
    }

    public static void setAutomaticBackupDate(int date) {
        ScalarDao.set(KEY_AUTOMATIC_BACKUP_DATE, date);
    }

    /**
     * Checks if backup notifications are enabled but the notification permission is not granted
     *
     * @return true if yes
     */
    public static boolean needNotificationPermission() {
        // Reads the raw stored type, without the permission filtering that
        // getAutomaticBackupNotification applies.
        AutomaticBackupCompleteNotificationType type = AutomaticBackupCompleteNotificationType.getById(ScalarDao.getLong(KEY_AUTOMATIC_BACKUP_NOTIFICATION, AutomaticBackupCompleteNotificationType.disabled.getId()));
        if (AutomaticBackupCompleteNotificationType.disabled.equals(type)) {
            return false;
        }

        // Below API 33, POST_NOTIFICATIONS is not a runtime permission, so there is nothing to
        // request.
        if (Build.VERSION.SDK_INT < 33) {
            return false;
        }

        // True only when notifications are enabled, the device runs API 33 or above, and the
        // permission has not been granted.
        return Helper.getContext().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
    }

    public static AutomaticBackupCompleteNotificationType getAutomaticBackupNotification() {
        // Same stored-value read as needNotificationPermission, followed by a permission filter on
        // the result.
        AutomaticBackupCompleteNotificationType type = AutomaticBackupCompleteNotificationType.getById(ScalarDao.getLong(KEY_AUTOMATIC_BACKUP_NOTIFICATION, AutomaticBackupCompleteNotificationType.disabled.getId()));
        if (AutomaticBackupCompleteNotificationType.disabled.equals(type)) {
            return type;
        }

        if (Build.VERSION.SDK_INT < 33) {
            return type;
        }

        boolean enabled = Helper.getContext().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        // A missing permission only changes what is reported; the stored type is kept, so granting
        // the permission later restores the user's choice without another save.
        return enabled ? type : AutomaticBackupCompleteNotificationType.disabled;
    }

    public static void setAutomaticBackupNotification(AutomaticBackupCompleteNotificationType type) {
        if (type == null) {
            ScalarDao.remove(KEY_AUTOMATIC_BACKUP_NOTIFICATION);
        } else {
            ScalarDao.set(KEY_AUTOMATIC_BACKUP_NOTIFICATION, type.getId());
        }
    }

    public static Calendar getAutomaticBackupLastSuccessfulTime() {
        // Stays null when the key is unset or the stored text fails to parse, so callers must
        // handle null.
        Calendar calendar = null;
        String dateString = ScalarDao.get(KEY_AUTOMATIC_BACKUP_LAST_SUCCESSFUL_TIME);
        if (dateString != null) {
            try {
                // The string carries no zone, so it is read in the device's current default time
                // zone, the same zone that the setter's formatter uses when writing.
                SimpleDateFormat dateFormat = new SimpleDateFormat(AUTOMATIC_BACKUP_LAST_SUCCESSFUL_TIME_FORMAT, Locale.getDefault());
                Date date = dateFormat.parse(dateString);
                calendar = Calendar.getInstance();
                calendar.setTime(date);
            } catch (ParseException e) {
                Logger.error(e, "Failed to parse date: %s", dateString);
            }
        }

        return calendar;
    }

    public static void setAutomaticBackupLastSuccessfulTime(Calendar time) {
        if (time == null) {
            ScalarDao.remove(KEY_AUTOMATIC_BACKUP_LAST_SUCCESSFUL_TIME);
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat(AUTOMATIC_BACKUP_LAST_SUCCESSFUL_TIME_FORMAT, Locale.getDefault());
            // Formats the calendar's instant into the shared minute-precision pattern; for
            // example, 21:05 on a given day is stored as that day's yyyyMMdd followed by "2105".
            String dateString = dateFormat.format(time.getTime());
            ScalarDao.set(KEY_AUTOMATIC_BACKUP_LAST_SUCCESSFUL_TIME, dateString);
        }
    }

    public static Calendar getAutomaticBackupScheduledTime() {
        Calendar calendar = null;
        String dateString = ScalarDao.get(KEY_AUTOMATIC_BACKUP_SCHEDULED_TIME);
        if (dateString != null) {
            try {
                // Uses the same pattern as the last successful time, so both timestamps are
                // written and parsed the same way.
                SimpleDateFormat dateFormat = new SimpleDateFormat(AUTOMATIC_BACKUP_LAST_SUCCESSFUL_TIME_FORMAT, Locale.getDefault());
                Date date = dateFormat.parse(dateString);
                calendar = Calendar.getInstance();
                calendar.setTime(date);
            } catch (ParseException e) {
                Logger.error(e, "Failed to parse date: %s", dateString);
            }
        }

        // Unlike the last successful time, this never returns null: a missing or unparseable value
        // falls back to the current time.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    public static void setAutomaticBackupScheduledTime(Calendar time) {
        if (time == null) {
            ScalarDao.remove(KEY_AUTOMATIC_BACKUP_SCHEDULED_TIME);
        } else {
            // Any seconds in the scheduled time are dropped here and come back as zero on the next
            // read.
            SimpleDateFormat dateFormat = new SimpleDateFormat(AUTOMATIC_BACKUP_LAST_SUCCESSFUL_TIME_FORMAT, Locale.getDefault());
            String dateString = dateFormat.format(time.getTime());
            ScalarDao.set(KEY_AUTOMATIC_BACKUP_SCHEDULED_TIME, dateString);
        }
    }

    public static SummaryType getSummaryType() {
        // Monthly is the summary type when nothing is stored.
        return SummaryType.getById(ScalarDao.getLong(KEY_SUMMARY_TYPE, SummaryType.monthly.getId()));
    }

    public static void setSummaryType(SummaryType summaryType) {
        if (summaryType == null) {
            ScalarDao.remove(KEY_SUMMARY_TYPE);
        } else {
            ScalarDao.set(KEY_SUMMARY_TYPE, summaryType.getId());
        }
    }

    public static MonthStartDate getStartMonthDate() {
        // The month start is stored as a plain integer and wrapped in MonthStartDate on read, with
        // 1 when unset. setStartMonthDate writes back getId(), so the two must stay consistent.
        return new MonthStartDate(ScalarDao.getInteger(KEY_START_MONTH_DATE, 1));
    }

    /**
     * Sets the start date of the month.
     *
     * @param startMonthDate the start date of the month
     */
    public static void setStartMonthDate(MonthStartDate startMonthDate) {
        if (startMonthDate == null) {
            ScalarDao.remove(KEY_START_MONTH_DATE);
        } else {
            ScalarDao.set(KEY_START_MONTH_DATE, startMonthDate.getId());
        }
    }

    public static FirstDayOfTheWeekType getFirstDayOfTheWeek() {
        // FirstDayOfTheWeekType._default is used when nothing is stored.
        return FirstDayOfTheWeekType.getById(ScalarDao.getLong(KEY_FIRST_DAY_OF_THE_WEEK, FirstDayOfTheWeekType._default.getId()));
    }

    public static void setFirstDayOfTheWeek(FirstDayOfTheWeekType firstDayOfTheWeek) {
        if (firstDayOfTheWeek == null) {
            ScalarDao.remove(KEY_FIRST_DAY_OF_THE_WEEK);
        } else {
            ScalarDao.set(KEY_FIRST_DAY_OF_THE_WEEK, firstDayOfTheWeek.getId());
        }
    }

    public static Long getShiftTypeDefaultId() {
        // Passing null as the default means an unset key reaches hasId as null.
        Long id = ScalarDao.getLong(KEY_SHIFT_TYPE_DEFAULT, null);
        // When ShiftTypeDao.hasId rejects the stored id, a new default type is generated and saved
        // as the default. The next call then finds and returns that saved id.
        if (!ShiftTypeDao.hasId(id)) {
            ShiftType type = ShiftTypeDao.generateDefault();
            setShiftTypeDefault(type);
            id = type.getId();
        }

        return id;
    }

    /**
     * Same repair as getShiftTypeDefaultId, but it returns the entity. An unset id and a lookup
     * that returns null both trigger generation.
     */
    public static ShiftType getShiftTypeDefault() {
        ShiftType shiftTypeDefault = null;
        Long id = ScalarDao.getLong(KEY_SHIFT_TYPE_DEFAULT, null);
        if (id != null) {
            shiftTypeDefault = ShiftTypeDao.get(id);
        }

        if (shiftTypeDefault == null) {
            shiftTypeDefault = ShiftTypeDao.generateDefault();
            // Saving the generated type stores its getId(), so later calls reuse it instead of
            // generating another one.
            setShiftTypeDefault(shiftTypeDefault);
        }

        return shiftTypeDefault;
    }

    public static void setShiftTypeDefault(ShiftType shiftTypeDefault) {
        if (shiftTypeDefault == null) {
            ScalarDao.remove(KEY_SHIFT_TYPE_DEFAULT);
        } else {
            // Only the id is stored, so the entity is always reloaded through ShiftTypeDao on
            // read.
            ScalarDao.set(KEY_SHIFT_TYPE_DEFAULT, shiftTypeDefault.getId());
        }
    }

    public static boolean isExpensesAllow() {
        return ScalarDao.getBoolean(KEY_EXPENSES_ALLOW, false);
    }

    public static void setExpensesAllow(boolean allow) {
        ScalarDao.set(KEY_EXPENSES_ALLOW, allow);
    }

    public static boolean isCustomBreakAllow() {
        return ScalarDao.getBoolean(KEY_CUSTOM_BREAK_ALLOW, false);
    }

    public static void setCustomBreakAllow(boolean allow) {
        ScalarDao.set(KEY_CUSTOM_BREAK_ALLOW, allow);
    }

    public static boolean isMultiPartsAllow() {
        return ScalarDao.getBoolean(KEY_MULTI_PARTS_ALLOW, false);
    }

    public static void setMultiPartsAllow(boolean allow) {
        ScalarDao.set(KEY_MULTI_PARTS_ALLOW, allow);
    }

    public static Double getMultiPartsMaxBreak() {
        // Unlike the boolean flags, this has no numeric default and returns null when unset.
        return ScalarDao.getDouble(KEY_MULTI_PARTS_MAX_BREAK, null);
    }

    public static void setMultiPartsMaxBreak(Double maxBreak) {
        ScalarDao.set(KEY_MULTI_PARTS_MAX_BREAK, maxBreak, 2);
    }

    public static boolean isEnableUpdateExit() {
        return ScalarDao.getBoolean(KEY_ENABLE_UPDATE_EXIT, false);
    }

    public static void setEnableUpdateExit(boolean enable) {
        ScalarDao.set(KEY_ENABLE_UPDATE_EXIT, enable);
    }

    public static boolean isShiftListViewCompactDate() {
        return ScalarDao.getBoolean(KEY_SHIFT_LIST_VIEW_COMPACT_DATE, false);
    }

    public static void setShiftListViewCompactDate(boolean value) {
        ScalarDao.set(KEY_SHIFT_LIST_VIEW_COMPACT_DATE, value);
    }

    public static boolean isShiftListViewDecimalHours() {
        return ScalarDao.getBoolean(KEY_SHIFT_LIST_VIEW_DECIMAL_HOURS, false);
    }

    public static void setShiftListViewDecimalHours(boolean value) {
        ScalarDao.set(KEY_SHIFT_LIST_VIEW_DECIMAL_HOURS, value);
    }

    public static boolean isShiftListViewParts() {
        // Defaults to true when unset, so parts are shown in the shift list until the user turns
        // them off.
        return ScalarDao.getBoolean(KEY_SHIFT_LIST_VIEW_PARTS, true);
    }

    public static void setShiftListViewParts(boolean value) {
        ScalarDao.set(KEY_SHIFT_LIST_VIEW_PARTS, value);
    }

    public static boolean isShiftListViewComments() {
        return ScalarDao.getBoolean(KEY_SHIFT_LIST_VIEW_COMMENTS, false);
    }

    public static void setShiftListViewComments(boolean value) {
        ScalarDao.set(KEY_SHIFT_LIST_VIEW_COMMENTS, value);
    }

    public static boolean isExportShiftParts() {
        // Defaults to true when unset, so exports include shift parts unless turned off.
        return ScalarDao.getBoolean(KEY_EXPORT_SHIFT_PARTS, true);
    }

    public static void setExportShiftParts(boolean value) {
        ScalarDao.set(KEY_EXPORT_SHIFT_PARTS, value);
    }

    public static boolean isExportSalary() {
        return ScalarDao.getBoolean(KEY_EXPORT_SALARY, false);
    }

    public static void setExportSalary(boolean value) {
        ScalarDao.set(KEY_EXPORT_SALARY, value);
    }

    public static boolean isExportComments() {
        return ScalarDao.getBoolean(KEY_EXPORT_COMMENTS, false);
    }

    public static void setExportComments(boolean value) {
        ScalarDao.set(KEY_EXPORT_COMMENTS, value);
    }

    public static boolean isExportSplitTime() {
        // Reads the key whose text is "SettingsSplitTime", the same key that setExportSplitTime
        // writes.
        return ScalarDao.getBoolean(KEY_EXPORT_SPLIT_TIME, false);
    }

    public static void setExportSplitTime(boolean value) {
        ScalarDao.set(KEY_EXPORT_SPLIT_TIME, value);
    }
}
