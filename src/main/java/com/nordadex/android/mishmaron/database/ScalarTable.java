/*
 * Defines the scalars table of text keys and nullable text values used by ScalarDao. Also builds
 * the ContentValues for one key-value row.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class ScalarTable extends AbstractTable {
    public static String TBL_NAME = "scalars";

    public static String COL_KEY = "key";
    public static String COL_VALUE = "value";

    public static String[] COLS = {
            COL_KEY,
            COL_VALUE
    };
    /**
     * Just the value column, which ScalarDao.getInternal reads at index 0.
     */
    public static String[] VALUE_COLS = {
            COL_VALUE
    };

    /**
     * The key is the primary key, so each key has at most one row.
     */
    private static final String TBL_CREATE = "CREATE TABLE " + TBL_NAME + " (" + COL_KEY + " TEXT PRIMARY KEY, " + COL_VALUE + " TEXT);";

    //region -- Public Methods --

    public static void onCreate(SQLiteDatabase db) throws SQLException {
        execSQL(db, TBL_CREATE);

        execSQL(db, getCreateIndexSql(TBL_NAME, COL_KEY));
    }

    /**
     * Includes the key, so the same values serve both for an insert and for an update of an
     * existing row.
     */
    public static ContentValues createContentValues(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(COL_KEY, key);
        values.put(COL_VALUE, value);

        return values;
    }

    //endregion
}
