/*
 * Defines the hourly rate table and converts between HourlyRate objects and its rows, storing the
 * start date as epoch milliseconds with 0 standing for no date.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;

public class HourlyRateTable extends AbstractTable {
    public static String TBL_NAME = "hourly_rate";

    public static String COL_START_DATE = "start_date";
    public static String COL_RATE = "rate";

    public static String[] COLS = {
            COL_ID,
            COL_START_DATE,
            COL_RATE
    };

    /**
     * Start dates are unique, so at most one row, and thus one rate, exists per millisecond value,
     * including the 0 used for a missing date.
     */
    private static final String TBL_CREATE =
            "CREATE TABLE " + TBL_NAME + " (" +
                    COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COL_START_DATE + " INTEGER NOT NULL UNIQUE, " +
                    COL_RATE + " REAL NOT NULL" +
                    ");";

    /**
     * Create hourly rate table and index
     * @param db
     * @throws SQLException
     */
    public static void onCreate(SQLiteDatabase db) throws SQLException {
        execSQL(db, TBL_CREATE);
        execSQL(db, getCreateIndexSql(TBL_NAME, COL_START_DATE));
    }

    public static ContentValues createContentValues(Calendar startDate, double rate)
    {
        ContentValues values = new ContentValues();
        long startDateValue = startDate != null ? startDate.getTime().getTime() : 0;
        values.put(COL_START_DATE, startDateValue);
        values.put(COL_RATE, rate);

        return values;
    }

    public static HourlyRate getHourlyRate(Cursor cur)
    {
        // Reads by position, so the cursor must hold the columns in COLS order: id, start date,
        // rate.
        long id = cur.getLong(0);

        long startDateValue = cur.getLong(1);
        // A stored 0 becomes a null start date again, reversing createContentValues.
        Calendar startDate = startDateValue != 0 ? TimeHelper.getCalendar(startDateValue) : null;

        double rate = cur.getDouble(2);

        return new HourlyRate(id, startDate, rate);
    }
}
