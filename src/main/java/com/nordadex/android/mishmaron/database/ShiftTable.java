/*
 * Defines the shifts table: its name and column names, the create statement with its indexes, and
 * how one shift's values map to ContentValues for ShiftDao's inserts and updates.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class ShiftTable extends AbstractTable {

    public static String TBL_NAME = "shifts";
    public static String COL_START_TIME = "start_time";
    public static String COL_ACTUAL_BREAK = "actual_break";
    public static String COL_ACTUAL_EXPENSES = "expenses";
    public static String COL_COMMENTS = "comments";
    public static String COL_CONFLICT_COUNT = "conflict_count";
    public static String COL_SHIFT_TYPE = "shift_type";
    /**
     * Columns read back by ShiftDao.getShift, in the order it reads them by index; start_time is
     * written but not read back here.
     */
    public static String[] COLS = new String[]{COL_ID, COL_ACTUAL_BREAK, COL_ACTUAL_EXPENSES, COL_COMMENTS, COL_CONFLICT_COUNT, COL_SHIFT_TYPE};

    /**
     * start_time holds TimeHelper.getLong of the earliest part. Break and expenses allow NULL, so
     * an unset value stays distinct from zero.
     */
    private static final String TBL_CREATE = "CREATE TABLE " + TBL_NAME + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_START_TIME + " INTEGER NOT NULL, "
            + COL_ACTUAL_BREAK + " INTEGER, " //Break in actual minutes (may be different from expected on shift type
            + COL_ACTUAL_EXPENSES + " REAL, " //Actual expenses (may be different from expected on shift type
            + COL_COMMENTS + " TEXT, "
            + COL_CONFLICT_COUNT + " INTEGER, "
            + COL_SHIFT_TYPE + " INTEGER NOT NULL);";

    /**
     * Creates the table, then indexes on start_time, the sort column in ShiftDao.getAll, and on
     * shift_type.
     */
    public static void onCreate(SQLiteDatabase database) throws SQLException {
        execSQL(database, TBL_CREATE);
        execSQL(database, getCreateIndexSql(TBL_NAME, COL_START_TIME));
        execSQL(database, getCreateIndexSql(TBL_NAME, COL_SHIFT_TYPE));
    }

    public static ContentValues createContentValues(long startTime,
                                                    Integer actualBreak,
                                                    Double expenses,
                                                    String comments,
                                                    long conflictCount,
                                                    long shiftType) {

        // A null break or null expenses is written as SQL NULL, while start time, conflict count
        // and shift type id are always set.
        ContentValues cv = new ContentValues();
        cv.put(COL_START_TIME, startTime);
        cv.put(COL_ACTUAL_BREAK, actualBreak);
        cv.put(COL_ACTUAL_EXPENSES, expenses);
        cv.put(COL_COMMENTS, comments);
        cv.put(COL_CONFLICT_COUNT, conflictCount);
        cv.put(COL_SHIFT_TYPE, shiftType);

        return cv;
    }
}
