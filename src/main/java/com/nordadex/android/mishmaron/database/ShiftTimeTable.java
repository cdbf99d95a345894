/*
 * Defines the shifts_time table, which holds one row per time interval of a shift, and builds the
 * ContentValues used to insert those rows. onCreate also indexes shift id, start and end, which
 * serve the per-shift lookup and the overlap query.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class ShiftTimeTable extends AbstractTable {
    public static String TBL_NAME = "shifts_time";
    public static String COL_SHIFT_ID = "shift_id";
    public static String COL_START_TIME = "start_time";
    public static String COL_END_TIME = "end_time";
    /**
     * shift_id is left out of COLS, so readers receive id, start, end at indexes 0 to 2.
     */
    public static String[] COLS = {COL_ID, COL_START_TIME, COL_END_TIME};

    /**
     * end_time has no NOT NULL, so an interval may be stored without an end.
     */
    private static final String TBL_CREATE = "CREATE TABLE " + TBL_NAME + " (" +
            COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_SHIFT_ID + " INTEGER NOT NULL, " +
            COL_START_TIME + " INTEGER NOT NULL, " +
            COL_END_TIME + " INTEGER);";

    public static void onCreate(SQLiteDatabase db) throws SQLException {
        execSQL(db, TBL_CREATE);
        execSQL(db, getCreateIndexSql(TBL_NAME, COL_SHIFT_ID));
        execSQL(db, getCreateIndexSql(TBL_NAME, COL_START_TIME));
        execSQL(db, getCreateIndexSql(TBL_NAME, COL_END_TIME));
    }

    public static ContentValues createContentValues(long shiftId, long longStartTime, Long longEndTime) {
        ContentValues values = new ContentValues();
        values.put(COL_SHIFT_ID, shiftId);
        values.put(COL_START_TIME, longStartTime);
        values.put(COL_END_TIME, longEndTime);
        return values;
    }

}
