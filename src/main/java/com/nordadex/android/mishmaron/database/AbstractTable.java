/*
 * Builds index SQL and migrates the schema and stored settings one version at a time. Each
 * upgradeNNNtoMMM step takes the database forward by one version and assumes the tables left by
 * the previous step, so the steps must run in version order. Column changes share one sequence:
 * rename the table to *_old, drop its indexes whose names will be reused, create the new table and
 * its indexes, copy the rows with INSERT ... SELECT, then drop the old table. Several steps also
 * read or write key/value rows in the scalars table to add defaults or convert old formats.
 * Statements go through execSQL, which logs each one and lets SQL errors propagate; a few steps
 * catch specific failures and carry on.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.utils.SecurityHelper;
import com.nordadex.android.utils.AESObfuscator;
import com.nordadex.android.utils.Helper;

import java.io.File;

public class AbstractTable {
    /**
     * Integer primary key column shared by every table created in these upgrades.
     */
    public static String COL_ID = "_id";
    /**
     * Placeholders in order: index name, table, column.
     */
    private static final String IDX_CREATE = "CREATE INDEX %s on %s (%s);";

    /**
     * Example: table "shifts" and column "start_time" give "CREATE INDEX IDX_shifts_start_time on
     * shifts (start_time);", the same name the upgrades use literally.
     */
    static String getCreateIndexSql(String table, String column) {
        return getCreateIndexSql("IDX_" + table + "_" + column, table, column);
    }

    private static String getCreateIndexSql(String name, String table, String column) {
        return String.format(IDX_CREATE, name, table, column);
    }

    /**
     * Moves each shift's start and end time into a new shifts_time table, one row per shift, then
     * rebuilds shifts without end_time. The copy has to run before shifts is renamed and dropped,
     * or the end times would be lost.
     */
    static void upgrade001to002(SQLiteDatabase db) {
        Logger.logcatInfo("upgrade001to002 - start");

        execSQL(db,
                "CREATE INDEX IDX_scalars_key on scalars (key);"
        );

        Logger.logcatInfo("Create ShiftTime table");
        execSQL(db,
                "CREATE TABLE shifts_time ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "shift_id INTEGER NOT NULL, "
                        + "start_time INTEGER NOT NULL, "
                        + "end_time INTEGER, "
                        + "FOREIGN KEY(shift_id) REFERENCES shifts(_id));"
        );

        execSQL(db,
                "CREATE INDEX IDX_shifts_time_shift_id on shifts_time (shift_id);"
        );

        execSQL(db,
                "CREATE INDEX IDX_shifts_time_start_time on shifts_time (start_time);"
        );

        execSQL(db,
                "CREATE INDEX IDX_shifts_time_end_time on shifts_time (end_time);"
        );

        Logger.logcatInfo("Copy start/end time from Shift to ShiftTime");
        execSQL(db,
                "INSERT INTO shifts_time (shift_id, start_time, end_time) "
                        + "SELECT _id, start_time, end_time FROM shifts;"
        );

        Logger.logcatInfo("Remove end time from Shift");
        // The rename keeps IDX_shifts_start_time attached to shifts_old. SQLite index names are
        // unique across the schema, so it must be dropped before the same name is created on the
        // new table.
        execSQL(db,
                "ALTER TABLE shifts RENAME TO shifts_old;"
        );

        execSQL(db,
                "DROP INDEX IDX_shifts_start_time;"
        );

        execSQL(db,
                "CREATE TABLE shifts ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "start_time INTEGER NOT NULL, "
                        + "comments TEXT, "
                        + "conflict_count INTEGER);"
        );

        execSQL(db,
                "CREATE INDEX IDX_shifts_start_time on shifts (start_time);"
        );

        // _id is copied explicitly, so the shift_id values already written to shifts_time still
        // point to the same shifts.
        execSQL(db,
                "INSERT INTO shifts (_id, start_time, comments, conflict_count) "
                        + "SELECT _id, start_time, comments, conflict_count FROM shifts_old;"
        );

        execSQL(db,
                "DROP TABLE shifts_old;"
        );

        Logger.logcatInfo("upgrade001to002 - ended");
    }

    /**
     * Creates shift_types with one default type and rebuilds shifts with a NOT NULL shift_type
     * column. Every existing shift is set to that default. The type's name comes from a string
     * resource, and its normal time comes from the SettingsExtraHoursNormalTime setting when
     * present.
     */
    static void upgrade002to003(SQLiteDatabase db) {
        Logger.logcatInfo("upgrade002to003 - start");

        Logger.logcatInfo("Create ShiftType table");
        execSQL(db,
                "CREATE TABLE shift_types ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "name TEXT NOT NULL UNIQUE, "
                        + "shift_time REAL, "
                        + "shift_color INTEGER);"
        );

        String shiftTime;
        Logger.logcatInfo("Get default normal shift time - SettingsExtraHoursNormalTime");
        try (Cursor cursor = db.query("scalars",
                new String[]{"value"},
                "key = 'SettingsExtraHoursNormalTime'",
                null, null,
                null, null)) {
            // On an empty cursor, moveToFirst leaves isAfterLast true, so a missing key and a NULL
            // value both leave shiftTime null.
            cursor.moveToFirst();
            if (!cursor.isAfterLast() && !cursor.isNull(0)) {
                shiftTime = cursor.getString(0);
            } else {
                shiftTime = null;
            }
        }
        Logger.logcatInfo("Default normal shift time is: %s", shiftTime);

        String shiftTypeName = Helper.getContext().getString(R.string.default_shift_time_name);
        Logger.logcatInfo("Insert default shift type: %s", shiftTypeName);
        ContentValues values = new ContentValues();
        values.put("name", shiftTypeName);
        // The setting is stored as text. The REAL column's affinity converts numeric text to a
        // number, and a null leaves the column NULL.
        values.put("shift_time", shiftTime);

        long shiftTypeId = db.insert("shift_types", null, values);
        Logger.logcatInfo("Default shift type id is: %d", shiftTypeId);
        // insert returns -1 on failure. Throwing stops the upgrade before shifts is rebuilt,
        // because the NOT NULL shift_type column needs a real id.
        if (shiftTypeId == -1) {
            throw new RuntimeException("Unexpected error: 13");
        }

        Logger.logcatInfo("Add ShiftType to Shift");
        execSQL(db,
                "ALTER TABLE shifts RENAME TO shifts_old;"
        );

        execSQL(db,
                "DROP INDEX IDX_shifts_start_time;"
        );

        execSQL(db,
                "CREATE TABLE shifts ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "start_time INTEGER NOT NULL, "
                        + "comments TEXT, "
                        + "conflict_count INTEGER, "
                        + "shift_type INTEGER NOT NULL);"
        );

        execSQL(db,
                "CREATE INDEX IDX_shifts_start_time on shifts (start_time);"
        );

        execSQL(db,
                "CREATE INDEX IDX_shifts_shift_type on shifts (shift_type);"
        );

        // Every existing shift gets the default shift type
        execSQL(db,
                "INSERT INTO shifts (_id, start_time, comments, conflict_count, shift_type) "
                        + "SELECT _id, start_time, comments, conflict_count, "
                        + shiftTypeId + " FROM shifts_old;"
        );

        execSQL(db,
                "DROP TABLE shifts_old;"
        );

        Logger.logcatInfo("upgrade002to003 - ended");
    }

    /**
     * Creates the two salary tables and rebuilds shift_types with nullable automatic_break and
     * salary_configuration columns, filled with null for existing types. shift_types has no named
     * index, so nothing is dropped before the rebuild.
     */
    static void upgrade003to004(SQLiteDatabase db) {
        Logger.logcatInfo("upgrade003to004 - start");

        Logger.logcatInfo("Create SalaryConfiguration table");
        execSQL(db,
                "CREATE TABLE salary_configuration ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "normal_time_percentage INTEGER NOT NULL, "
                        + "bonus_time_type INTEGER NOT NULL, "
                        + "bonus_hours REAL, "
                        + "latest_time_percentage INTEGER NOT NULL);"
        );

        Logger.logcatInfo("Create SalaryExtraTime table");
        execSQL(db,
                "CREATE TABLE salary_extra_time ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "salary_configuration_id INTEGER NOT NULL, "
                        + "hours REAL NOT NULL, "
                        + "percentage INTEGER NOT NULL);"
        );

        execSQL(db,
                "CREATE INDEX IDX_salary_extra_time_salary_configuration_id on salary_extra_time (salary_configuration_id);"
        );

        Logger.logcatInfo("Add AutomaticBreak,SalaryConfiguration to ShiftType");
        execSQL(db,
                "ALTER TABLE shift_types RENAME TO shift_types_old;"
        );

        execSQL(db,
                "CREATE TABLE shift_types ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "name TEXT NOT NULL UNIQUE, "
                        + "shift_time REAL, "
                        + "automatic_break INTEGER, "
                        + "salary_configuration INTEGER, "
                        + "shift_color INTEGER);"
        );

        execSQL(db,
                "INSERT INTO shift_types (_id, name, shift_time, automatic_break, salary_configuration, shift_color) "
                        + "SELECT _id, name, shift_time, null, null, shift_color FROM shift_types_old;"
        );

        execSQL(db,
                "DROP TABLE shift_types_old;"
        );

        Logger.logcatInfo("upgrade003to004 - ended");
    }

    /**
     * Rebuilds shifts with nullable actual_break and expenses columns, set to null for existing
     * rows. Both named indexes are dropped first because both names are created again on the new
     * table.
     */
    static void upgrade004to005(SQLiteDatabase db) {
        Logger.logcatInfo("upgrade004to005 - start");

        Logger.logcatInfo("Add ActualBreak and Expenses to Shift");
        execSQL(db,
                "ALTER TABLE shifts RENAME TO shifts_old;"
        );

        execSQL(db,
                "DROP INDEX IDX_shifts_start_time;"
        );

        execSQL(db,
                "DROP INDEX IDX_shifts_shift_type;"
        );

        execSQL(db,
                "CREATE TABLE shifts ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "start_time INTEGER NOT NULL, "
                        + "actual_break INTEGER, "
                        + "expenses REAL, "
                        + "comments TEXT, "
                        + "conflict_count INTEGER, "
                        + "shift_type INTEGER NOT NULL);"
        );

        execSQL(db,
                "CREATE INDEX IDX_shifts_start_time on shifts (start_time);"
        );

        execSQL(db,
                "CREATE INDEX IDX_shifts_shift_type on shifts (shift_type);"
        );

        execSQL(db,
                "INSERT INTO shifts (_id, start_time, actual_break, expenses, comments, conflict_count, shift_type) "
                        + "SELECT _id, start_time, null, null, comments, conflict_count, shift_type FROM shifts_old;"
        );

        execSQL(db,
                "DROP TABLE shifts_old;"
        );

        Logger.logcatInfo("Done adding ActualBreak and Expenses to Shift");

        Logger.logcatInfo("upgrade004to005 - ended");
    }

    /**
     * Rebuilds shift_types with a nullable automatic_expenses column, set to null for existing
     * types. All other columns and ids are copied unchanged.
     */
    static void upgrade005to006(SQLiteDatabase db) {
        Logger.logcatInfo("upgrade005to006 - start");

        Logger.logcatInfo("Add AutomaticExpenses ShiftType");
        execSQL(db,
                "ALTER TABLE shift_types RENAME TO shift_types_old;"
        );

        execSQL(db,
                "CREATE TABLE shift_types ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "name TEXT NOT NULL UNIQUE, "
                        + "shift_time REAL, "
                        + "automatic_break INTEGER, "
                        + "automatic_expenses REAL, "
                        + "salary_configuration INTEGER, "
                        + "shift_color INTEGER);"
        );

        execSQL(db,
                "INSERT INTO shift_types (_id, name, shift_time, automatic_break, automatic_expenses, salary_configuration, shift_color) "
                        + "SELECT _id, name, shift_time, automatic_break, null, salary_configuration, shift_color FROM shift_types_old;"
        );

        execSQL(db,
                "DROP TABLE shift_types_old;"
        );

        Logger.logcatInfo("Done adding AutomaticExpenses ShiftType");

        Logger.logcatInfo("upgrade005to006 - ended");
    }

    /**
     * Converts the SettingsStartMonthDate setting from its old stored index to a day value and
     * adds SettingsExportComments with the text "true". The second part runs even when no month
     * setting exists.
     */
    static void upgrade006to007(SQLiteDatabase db) {
        Logger.logcatInfo("upgrade006to007 - start");

        Integer monthStartDate;
        Logger.logcatInfo("Get old id of month first day - SettingsStartMonthDate");
        try (Cursor cursor = db.query("scalars",
                new String[]{"value"},
                "key = 'SettingsStartMonthDate'",
                null, null,
                null, null)) {

            cursor.moveToFirst();
            if (!cursor.isAfterLast() && !cursor.isNull(0)) {
                monthStartDate = cursor.getInt(0);
            } else {
                monthStartDate = null;
            }
        }
        Logger.logcatInfo("Old id of month first day is: %s", monthStartDate);

        if (monthStartDate != null) {
            // Map the old list index to the new day value (negative values count back from the month end)
            Logger.logcatInfo("Converting month first day to new format");
            // Example: stored index 2 becomes -25, 6 becomes 2, and 11 becomes -21; any index
            // outside 0 to 11 falls back to 1.
            switch (monthStartDate) {
                case 0:
                    monthStartDate = -23;
                    break;
                case 1:
                    monthStartDate = -24;
                    break;
                case 2:
                    monthStartDate = -25;
                    break;
                case 3:
                    monthStartDate = -26;
                    break;
                case 4:
                    monthStartDate = -27;
                    break;
                case 5:
                    monthStartDate = 1;
                    break;
                case 6:
                    monthStartDate = 2;
                    break;
                case 7:
                    monthStartDate = 3;
                    break;
                case 8:
                    monthStartDate = 4;
                    break;
                case 9:
                    monthStartDate = 5;
                    break;
                case 10:
                    monthStartDate = -20;
                    break;
                case 11:
                    monthStartDate = -21;
                    break;
                default:
                    monthStartDate = 1;
            }
            Logger.logcatInfo("Converted month first day is: %d", monthStartDate);

            // The value comes from the switch as an Integer, so it is written into the statement
            // as a plain number with no quoting.
            execSQL(db,
                    "UPDATE scalars SET value = " + monthStartDate
                            + " WHERE key = 'SettingsStartMonthDate';"
            );

            Logger.logcatInfo("Done converting month start date.");
        }

        Logger.logcatInfo("Set export comments to true");
        // String.valueOf(true) stores the text "true" as the setting's value.
        execSQL(db,
                "INSERT INTO scalars (key, value) "
                        + "values ('SettingsExportComments', '" + String.valueOf(true) + "');"
        );

        Logger.logcatInfo("upgrade006to007 - ended");
    }

    /**
     * Creates hourly_rate, with a unique, indexed start_date. If the old SettingsSalaryHourlyRate
     * setting has a value, it is seeded as a single row with start_date 0.
     */
    static void upgrade007to008(SQLiteDatabase db) {
        Logger.logcatInfo("upgrade007to008 - start");

        Logger.logcatInfo("Add Hourly Rate table");
        execSQL(db,
                "CREATE TABLE hourly_rate ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "start_date INTEGER NOT NULL UNIQUE, "
                        + "rate REAL NOT NULL);"
        );

        execSQL(db,
                "CREATE INDEX IDX_hourly_rate_start_date on hourly_rate (start_date);"
        );

        Logger.logcatInfo("Get current hourly rate");
        try (Cursor cursor = db.query("scalars",
                new String[]{"value"},
                "key = 'SettingsSalaryHourlyRate'",
                null, null,
                null, null)) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast() && !cursor.isNull(0)) {
                // Any exception while reading or inserting the rate is logged with the raw text
                // and ignored. hourly_rate then stays empty and the upgrade goes on.
                try {
                    double rate = cursor.getDouble(0);

                    Logger.logcatInfo("Set hourly rate to: %.2f", rate);

                    ContentValues values = new ContentValues();
                    values.put("start_date", 0L);
                    values.put("rate", rate);
                    long rateId = db.insert("hourly_rate", null, values);
                    Logger.logcatInfo("Hourly rate id is: %d", rateId);
                } catch (Exception e) {
                    Logger.error(e, "failed to get previous rate (%s), ignoring it.", cursor.getString(0));
                }
            }
        }

        Logger.logcatInfo("upgrade007to008 - ended");
    }

    /**
     * Adds SettingsBackupDefaultDirectory from the parent folder of SettingsLatestBackupFile.
     * Nothing is written when that setting is missing or NULL.
     */
    static void upgrade008to009(SQLiteDatabase db) {
        Logger.logcatInfo("upgrade008to009 - start");

        Logger.logcatInfo("Set default backup directory");
        String latestBackupFile;
        try (Cursor cursor = db.query("scalars",
                new String[]{"value"},
                "key = 'SettingsLatestBackupFile'",
                null, null,
                null, null)) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast() && !cursor.isNull(0)) {
                latestBackupFile = cursor.getString(0);
            } else {
                latestBackupFile = null;
            }
        }

        Logger.logcatInfo("latestBackupFile=%s", latestBackupFile);
        if (latestBackupFile != null) {
            try {
                // Example: "/data/backups/shifts.db" gives "/data/backups". Single quotes are
                // doubled to keep the SQL literal intact. A path with no parent makes getParent
                // return null, which String.valueOf writes as the text "null".
                execSQL(db,
                        "INSERT INTO scalars (key, value) "
                                + "values ('SettingsBackupDefaultDirectory', '"
                                + String.valueOf(new File(latestBackupFile).getParent()).replace("'", "''") + "');"
                );
            } catch (Exception e) {
                Logger.error(e, "Fail to set default backup directory from latest backup file. Using default!");
            }
        }

        Logger.logcatInfo("upgrade008to009 - ended");
    }

    /**
     * Fills each shift's NULL actual_break and expenses from its type's automatic values, using a
     * correlated subquery on shift_type. Shifts whose type has NULL there, or whose type is gone,
     * stay NULL.
     */
    static void upgrade009to010(SQLiteDatabase db) {
        Logger.logcatInfo("upgrade009to010 - start");

        Logger.logcatInfo("Copy break time from ShiftType");
        execSQL(db,
                "UPDATE shifts SET actual_break = "
                        + "(SELECT automatic_break FROM shift_types WHERE _id = shift_type)"
                        + " WHERE actual_break IS NULL;"
        );

        Logger.logcatInfo("Copy expenses from ShiftType");
        execSQL(db,
                "UPDATE shifts SET expenses = "
                        + "(SELECT automatic_expenses FROM shift_types WHERE _id = shift_type)"
                        + " WHERE expenses IS NULL;"
        );

        Logger.logcatInfo("upgrade009to010 - ended");
    }

    /**
     * Adds SettingsBackupDeleteOLdGoogleDriveFiles as "false", then copies the four license
     * entries into rows re-encoded by SecurityHelper.
     */
    static void upgrade010to011(SQLiteDatabase db) {
        Logger.logcatInfo("upgrade010to011 - start");

        Logger.logcatInfo("Set delete old Google Drive files to false");
        execSQL(db,
                "INSERT INTO scalars (key, value) "
                        + "values ('SettingsBackupDeleteOLdGoogleDriveFiles', '" + String.valueOf(false) + "');"
        );

        // Re-encode the license entries from the old obfuscation to SecurityHelper's
        Logger.logcatInfo("Handle encrypted data");
        byte[] salt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        AESObfuscator obfuscator = new AESObfuscator(salt, "" + Helper.getContext().getPackageName(), "mishmaron|");
        // The four key names are passed through the old encoder, so the IN lookup below matches
        // the stored keys text for text.
        String licenseFreeMinDate = obfuscator.obfuscate("LICENSE_FREE_MIN_DATE_KEY");
        String licensePro = obfuscator.obfuscate("LICENSE_PRO_KEY");
        String licenseValidityDate = obfuscator.obfuscate("LICENSE_VALIDITY_DATE_KEY");
        String licenseEvaluationDate = obfuscator.obfuscate("LICENSE_EVALUATION_DATE_KEY");

        // Bound ? arguments carry the encoded keys, so their contents need no quoting.
        try (Cursor cursor = db.query("scalars",
                new String[]{"key", "value"},
                "key in (?, ?, ?, ?)",
                new String[]{licenseFreeMinDate, licensePro, licenseValidityDate, licenseEvaluationDate},
                null,
                null, null)) {
            cursor.moveToFirst();
            // Each row with both key and value present is decoded with the old encoder, re-encoded
            // by SecurityHelper and inserted as a new row; the old rows remain. A failure on one
            // row is logged with its key and skipped.
            while (!cursor.isAfterLast()) {
                if (!cursor.isNull(0) && !cursor.isNull(1)) {
                    try {
                        execSQL(db,
                                "INSERT INTO scalars (key, value) "
                                        + "values ('"
                                        + SecurityHelper.obfuscate(obfuscator.unobfuscate(cursor.getString(0))) + "', '"
                                        + SecurityHelper.obfuscate(obfuscator.unobfuscate(cursor.getString(1))) + "');"
                        );
                    } catch (Exception e) {
                        Logger.error("Failed to handle key %s", cursor.getString(0));
                    }
                }

                cursor.moveToNext();
            }
        }

        Logger.logcatInfo("upgrade010to011 - ended");
    }

    /**
     * Drops the ShiftListKeyIgnoreGesture setting; if it is absent, the DELETE changes nothing.
     */
    static void upgrade011to012(SQLiteDatabase db) {
        Logger.logcatInfo("upgrade011to012 - start");

        Logger.logcatInfo("Delete ShiftListKeyIgnoreGesture from scalars");
        execSQL(db,
                "DELETE FROM scalars WHERE key='ShiftListKeyIgnoreGesture';"
        );

        Logger.logcatInfo("upgrade011to012 - ended");
    }

    /**
     * Rebuilds salary_configuration without the bonus_time_type and bonus_hours columns. Keeping
     * _id leaves the salary_configuration_id values in salary_extra_time and shift_types pointing
     * at the same rows.
     */
    static void upgrade012to013(SQLiteDatabase db) {
        Logger.logcatInfo("upgrade012to013 - start");

        execSQL(db,
                "ALTER TABLE salary_configuration RENAME TO salary_configuration_old;"
        );

        execSQL(db,
                "CREATE TABLE salary_configuration ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "normal_time_percentage INTEGER NOT NULL, "
                        + "latest_time_percentage INTEGER NOT NULL);"
        );

        execSQL(db,
                "INSERT INTO salary_configuration (_id, normal_time_percentage, latest_time_percentage) "
                        + "SELECT _id, normal_time_percentage, latest_time_percentage FROM salary_configuration_old;"
        );

        execSQL(db,
                "DROP TABLE salary_configuration_old;"
        );

        Logger.logcatInfo("upgrade012to013 - ended");
    }

    /**
     * Drops the DateTimePickers setting; an absent key is not an error.
     */
    static void upgrade013to014(SQLiteDatabase db) {
        Logger.logcatInfo("upgrade013to014 - start");

        Logger.logcatInfo("Delete DateTimePickers from scalars");
        execSQL(db,
                "DELETE FROM scalars WHERE key='DateTimePickers';"
        );

        Logger.logcatInfo("upgrade013to014 - ended");
    }

    /**
     * Records whether the account setting holds non-blank text before deleting both account keys.
     * The check has to come before the DELETE. MainReconfigureDrive is set to "true" only when
     * such an account existed.
     */
    static void upgrade014to015(SQLiteDatabase db) {
        Logger.logcatInfo("upgrade014to015 - start");

        boolean reconfigureDrive = false;
        Logger.logcatInfo("Update Google Drive parameters");
        try (Cursor cursor = db.query("scalars",
                new String[]{"value"},
                "key = 'SettingsBackupGoogleDriveAccount'",
                null, null,
                null, null)) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast() && !cursor.isNull(0)) {
                String googleDriveAccount = cursor.getString(0);

                if (googleDriveAccount != null && googleDriveAccount.trim().length() > 0) {
                    reconfigureDrive = true;
                }
            }
        }

        execSQL(db,
                "DELETE FROM scalars WHERE "
                        + "key='SettingsBackupLastGoogleDriveAccount'"
                        + " or "
                        + "key='SettingsBackupGoogleDriveAccount';"
        );
        if (reconfigureDrive) {
            execSQL(db,
                    "INSERT INTO scalars (key, value) "
                            + "values ('MainReconfigureDrive', '" + String.valueOf(true) + "');"
            );
        }

        Logger.logcatInfo("upgrade014to015 - ended");
    }

    /**
     * Every statement is logged before it runs. SQLiteDatabase.execSQL throws SQLException on an
     * error, so a failing statement ends the current upgrade step unless the caller catches it.
     */
    protected static void execSQL(SQLiteDatabase db, String sql) {
        Logger.logcatInfo(sql);
        db.execSQL(sql);
    }
}
