/*
 * Defines the shift_types table, one row per shift type with a required unique name and nullable
 * settings, and seeds it with a default type when the table is created. createContentValues serves
 * both that seeding and ShiftTypeDao.save. COLS fixes the column order that
 * ShiftTypeDao.getShiftType reads by index.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.utils.Helper;

public class ShiftTypeTable extends AbstractTable {
    public static String TBL_NAME = "shift_types";
    public static String COL_NAME = "name";
    public static String COL_SHIFT_TIME = "shift_time";
    public static String COL_AUTOMATIC_BREAK = "automatic_break";
    public static String COL_AUTOMATIC_EXPENSES = "automatic_expenses";
    public static String COL_SALARY_CONFIGURATION = "salary_configuration";
    public static String COL_SHIFT_COLOR = "shift_color";
    /**
     * This order must match the index sequence in ShiftTypeDao.getShiftType.
     */
    public static String[] COLS = {COL_ID, COL_NAME, COL_SHIFT_TIME, COL_AUTOMATIC_BREAK, COL_AUTOMATIC_EXPENSES,
            COL_SALARY_CONFIGURATION, COL_SHIFT_COLOR};

    /**
     * The UNIQUE constraint on name backs the cache-level duplicate check. salary_configuration
     * holds the id returned by SalaryConfigurationDao.save.
     */
    private static final String TBL_CREATE = "CREATE TABLE " + TBL_NAME + " (" +
            COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_NAME + " TEXT NOT NULL UNIQUE, " +
            COL_SHIFT_TIME + " REAL, " +
            COL_AUTOMATIC_BREAK + " INTEGER, " +
            COL_AUTOMATIC_EXPENSES + " REAL, " +
            COL_SALARY_CONFIGURATION + " INTEGER, " +
            COL_SHIFT_COLOR + " INTEGER);";

    public static void onCreate(SQLiteDatabase db) throws SQLException {
        execSQL(db, TBL_CREATE);
        String name = Helper.getContext().getString(R.string.default_shift_time_name);
        // A blank localized name falls back to "Regular", since the name column is NOT NULL UNIQUE
        // and validateSave rejects blank names.
        if (name == null || name.trim().length() == 0) {
            name = "Regular";
        }
        Logger.logcatInfo("Insert default shift type: %s", name);
        // Seeded with 8 normal hours and no other settings, so a freshly created table holds one
        // type for the cache.
        ContentValues values = createContentValues(name, 8d, null, null, null, null);
        long insertId = db.insert(TBL_NAME, null, values);
        // An insert failure aborts table creation with an exception.
        if (insertId == -1) {
            throw new RuntimeException("Unexpected error: 05");
        }
    }

    /**
     * Null arguments are stored as SQL NULL, which getShiftType reads back as null.
     */
    public static ContentValues createContentValues(String name, Double normalShiftTime, Integer automaticBreak,
                                                    Double automaticExpenses, Long salaryConfiguration, Integer shiftColor) {
        ContentValues values = new ContentValues();
        values.put(COL_NAME, name);
        values.put(COL_SHIFT_TIME, normalShiftTime);
        values.put(COL_AUTOMATIC_BREAK, automaticBreak);
        values.put(COL_AUTOMATIC_EXPENSES, automaticExpenses);
        values.put(COL_SALARY_CONFIGURATION, salaryConfiguration);
        values.put(COL_SHIFT_COLOR, shiftColor);
        return values;
    }

}
