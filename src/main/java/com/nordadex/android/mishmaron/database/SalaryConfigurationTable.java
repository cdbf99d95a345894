/*
 * Defines the salary_configuration table, with one row per pay scheme holding its normal and
 * latest percentages. Also builds the ContentValues for those two columns.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SalaryConfigurationTable extends AbstractTable {
    public static String TBL_NAME = "salary_configuration";

    public static String COL_NORMAL_TIME_PERCENTAGE = "normal_time_percentage";
    public static String COL_LATEST_TIME_PERCENTAGE = "latest_time_percentage";

    /**
     * The column order fixes the cursor indices that SalaryConfigurationDao reads: 0 id, 1 normal,
     * 2 latest.
     */
    public static String[] COLS = {
            COL_ID,
            COL_NORMAL_TIME_PERCENTAGE,
            COL_LATEST_TIME_PERCENTAGE
    };

    /**
     * AUTOINCREMENT generates the id that save reads back after an insert. The extra parts are
     * stored in salary_extra_time.
     */
    private static final String TBL_CREATE = "CREATE TABLE " + TBL_NAME + " (" +
            COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_NORMAL_TIME_PERCENTAGE + " INTEGER NOT NULL, " +
            COL_LATEST_TIME_PERCENTAGE + " INTEGER NOT NULL);";

    //region -- Public Methods --

    public static void onCreate(SQLiteDatabase db) throws SQLException {
        execSQL(db, TBL_CREATE);
    }

    /**
     * Leaves the id out, so insert generates one and update keeps the existing one.
     */
    public static ContentValues createContentValues(long normalTimePercentage, long latestTimePercentage) {
        ContentValues values = new ContentValues();
        values.put(COL_NORMAL_TIME_PERCENTAGE, normalTimePercentage);
        values.put(COL_LATEST_TIME_PERCENTAGE, latestTimePercentage);
        return values;
    }

    //endregion
}
