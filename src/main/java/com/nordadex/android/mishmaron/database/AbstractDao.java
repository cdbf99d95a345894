/*
 * Static, reference-counted access to the app's SQLite database, shared by every caller through
 * static fields. init must supply a Context before the first open. open builds the helper and
 * writable database only when none is open, and bumps a counter on every call. close lowers the
 * counter and releases everything once it reaches zero, so each open needs a matching close.
 * Callers work through the shared db wrapper, which catches exceptions, logs them with error 104
 * and the open flag, shows a message and returns a fallback value instead of throwing.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.utils.Helper;

import java.io.File;

public class AbstractDao {
    /**
     * Set by init and read by open to build the helper, so init has to run before the first open.
     */
    private static Context context;
    /**
     * Count of open calls not yet matched by close; the database is released only when it falls
     * back to zero.
     */
    private static int openCount;
    /**
     * Non-null only between the first open and the close that brings the count back to zero.
     */
    private static DatabaseHelper dbHelper;
    private static boolean opened;

    /**
     * Shared wrapper used by subclasses and the static helpers below; it is null before the first
     * open and after the last close.
     */
    protected static DatabaseWrapper db;

    public static void init(Context context) {
        AbstractDao.context = context;
    }

    /**
     * Example: open, open, close leaves openCount at 1 and the database still open; a second close
     * brings it to 0 and releases it.
     */
    public static void open() throws SQLException {
        if (!opened) {
            dbHelper = new DatabaseHelper(context);
            db = new DatabaseWrapper(dbHelper.getWritableDatabase());
        }

        opened = true;
        openCount++;
    }

    /**
     * A close while not opened is ignored, so extra calls cannot push the counter below zero.
     */
    public static void close() {
        if (opened) {
            openCount--;
            if (openCount == 0) {
                dbHelper.close();
                dbHelper = null;
                db = null;
                opened = false;
            }
        }
    }

    public static boolean isOpen() {
        return opened;
    }

    /**
     * These three calls follow SQLiteDatabase's pattern: begin, mark successful, then end, which
     * commits only if setGlobalTransactionSuccessful ran in between. They reach the shared db, so
     * the database must be open.
     */
    public static void beginGlobalTransaction() {
        db.beginTransaction();
    }

    public static void setGlobalTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public static void endGlobalTransaction() {
        db.endTransaction();
    }

    /**
     * Delegates to the wrapper, so a failing query yields null rather than an exception; callers
     * must check the result.
     */
    public static Cursor query(boolean distinct,
                               String table, String[] columns,
                               String selection, String[] selectionArgs,
                               String groupBy, String having,
                               String orderBy, String limit) {
        return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Only AbstractDao can build it, through the private constructor. Each method reports failures
     * through the log and a user message instead of throwing.
     */
    public static class DatabaseWrapper {

        private final SQLiteDatabase db;

        private DatabaseWrapper(SQLiteDatabase db) {
            this.db = db;
        }

        public void beginTransaction() {
            try {
                db.beginTransaction();
            } catch (Exception e) {
                // opened is the outer class's static flag, logged to show whether the failure
                // happened while the database was marked open.
                Logger.error(e, "Unexpected error: 104 - Database status: %s", opened);
                Helper.showMessage("Unexpected error: 104");
            }
        }

        public void setTransactionSuccessful() {
            try {
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error(e, "Unexpected error: 104 - Database status: %s", opened);
                Helper.showMessage("Unexpected error: 104");
            }
        }

        public void endTransaction() {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Logger.error(e, "Unexpected error: 104 - Database status: %s", opened);
                Helper.showMessage("Unexpected error: 104");
            }
        }

        public Cursor query(boolean distinct,
                            String table, String[] columns,
                            String selection, String[] selectionArgs,
                            String groupBy, String having,
                            String orderBy, String limit) {
            try {
                return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            } catch (Exception e) {
                Logger.error(e, "Unexpected error: 104 - Database status: %s", opened);
                Helper.showMessage("Unexpected error: 104");
                return null;
            }
        }

        public Cursor query(String table, String[] columns, String selection,
                            String[] selectionArgs, String groupBy, String having,
                            String orderBy) {
            try {
                return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            } catch (Exception e) {
                Logger.error(e, "Unexpected error: 104 - Database status: %s", opened);
                Helper.showMessage("Unexpected error: 104");
                return null;
            }
        }

        /**
         * Returns a boxed Long so that a caught exception gives null, which differs from the -1
         * SQLiteDatabase returns for a failed insert.
         */
        public Long insert(String table, String nullColumnHack, ContentValues values) {
            try {
                return db.insert(table, nullColumnHack, values);
            } catch (Exception e) {
                Logger.error(e, "Unexpected error: 104 - Database status: %s", opened);
                Helper.showMessage("Unexpected error: 104");
                return null;
            }
        }

        public int update(String table, ContentValues values,
                          String whereClause, String[] whereArgs) {
            try {
                return db.update(table, values, whereClause, whereArgs);
            } catch (Exception e) {
                Logger.error(e, "Unexpected error: 104 - Database status: %s", opened);
                Helper.showMessage("Unexpected error: 104");
                // An exception yields 0, the same value as an update that matched no rows.
                return 0;
            }
        }

        public int delete(String table, String whereClause, String[] whereArgs) {
            try {
                return db.delete(table, whereClause, whereArgs);
            } catch (Exception e) {
                Logger.error(e, "Unexpected error: 104 - Database status: %s", opened);
                Helper.showMessage("Unexpected error: 104");
                return 0;
            }
        }

        public void execSQL(String sql) {
            try {
                db.execSQL(sql);
            } catch (SQLException e) {
                Logger.error(e, "Unexpected error: 104 - Database status: %s", opened);
                Helper.showMessage("Unexpected error: 104");
            }
        }
    }

    /**
     * Returns true only if the file opens read-only and both the scalars and shift tables can be
     * queried. Any exception or VerifyError is logged and gives false, and the finally block
     * closes the database on both paths.
     */
    static boolean validateDatabase(File file) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);

            // Each cursor is closed at once; only whether the query runs without an error matters.
            db.query(true, ScalarTable.TBL_NAME, null, null, null, null, null, null, null).close();
            db.query(true, ShiftTable.TBL_NAME, null, null, null, null, null, null, null).close();

            return true;
        } catch (Exception e) {
            Logger.error(e, "Failed validation new database");
        } catch (VerifyError e) {
            Logger.error("Failed validation new database, VerifyError");
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }
}
