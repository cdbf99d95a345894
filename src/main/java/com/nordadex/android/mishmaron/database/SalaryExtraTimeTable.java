/*
 * Defines the salary_extra_time table, with one row per extra-time part linked to its
 * configuration by salary_configuration_id. Also builds the ContentValues for inserting a part.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SalaryExtraTimeTable extends AbstractTable {
    public static String TBL_NAME = "salary_extra_time";

    public static String COL_SALARY_CONFIGURATION_ID = "salary_configuration_id";

    public static String COL_HOURS = "hours";
    public static String COL_PERCENTAGE = "percentage";

    /**
     * Only the two value columns are read back. SalaryExtraTimeDao maps index 0 to hours and index
     * 1 to percentage.
     */
    public static String[] COLS = {
            COL_HOURS,
            COL_PERCENTAGE
    };

    /**
     * Hours are REAL so they can hold fractions such as 1.5, while percentages are whole numbers.
     */
    private static final String TBL_CREATE = "CREATE TABLE " + TBL_NAME + " (" +
            COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_SALARY_CONFIGURATION_ID + " INTEGER NOT NULL, " +
            COL_HOURS + " REAL NOT NULL, " +
            COL_PERCENTAGE + " INTEGER NOT NULL);";

    //region -- Public Methods --

    public static void onCreate(SQLiteDatabase db) throws SQLException {
        execSQL(db, TBL_CREATE);

        // Indexes the configuration id, which every query, update and delete in SalaryExtraTimeDao
        // filters by.
        execSQL(db, getCreateIndexSql(TBL_NAME, COL_SALARY_CONFIGURATION_ID));
    }

    public static ContentValues createContentValues(long salaryConfigurationId, double hours, long percentage) {
        ContentValues values = new ContentValues();
        values.put(COL_SALARY_CONFIGURATION_ID, salaryConfigurationId);
        values.put(COL_HOURS, hours);
        values.put(COL_PERCENTAGE, percentage);

        return values;
    }

    //endregion
}
