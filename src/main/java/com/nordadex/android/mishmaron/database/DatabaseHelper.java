/*
 * Creates and migrates the app's SQLite schema through the platform open helper. On first open
 * every table is created inside one transaction. On a version change, each numbered step runs in
 * order from the stored version up to the current one, also in one transaction, and the version
 * reached is then checked against the one the platform asked for. A schema change means raising
 * DATABASE_VERSION and adding a matching step in onUpgrade.
 */
package com.nordadex.android.mishmaron.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database constants
    public static final String DATABASE_NAME = "MishmaronDatabase";
    /**
     * The platform compares this with the version stored in the database file to choose between
     * onCreate and onUpgrade; onUpgrade has steps only up to 15.
     */
    private static final int DATABASE_VERSION = 15;

    /**
     * Database Helper ctor
     * @param context
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called when the database is opened for the first time
     * @param database
     * @throws SQLException
     */
    @Override
    public void onCreate(SQLiteDatabase database) throws SQLException {
        // All tables are created in one transaction. If any create throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, so no partial schema
        // is kept.
        database.beginTransaction();
        try {
            // create
            SalaryConfigurationTable.onCreate(database);
            SalaryExtraTimeTable.onCreate(database);
            ShiftTypeTable.onCreate(database);
            ShiftTable.onCreate(database);
            ShiftTimeTable.onCreate(database);
            HourlyRateTable.onCreate(database);
            ScalarTable.onCreate(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Upgrade database from old version to new version, one version step at a time.
     * @param db
     * @param oldVersion
     * @param newVersion
     * @throws SQLException
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLException {
        db.beginTransaction();
        // Tracks the version reached so far. Each block runs only while the schema is below its
        // target and then bumps the counter, so an upgrade from 12 runs the 12→13, 13→14 and 14→15
        // steps and ends at 15.
        int newDbVersion = oldVersion;
        try
        {
            // Migrate version by version up to latest
            if (newDbVersion < 2) {
                AbstractTable.upgrade001to002(db);
                newDbVersion++;
            }
            if (newDbVersion  < 3) {
                AbstractTable.upgrade002to003(db);
                newDbVersion++;
            }
            if (newDbVersion  < 4) {
                AbstractTable.upgrade003to004(db);
                newDbVersion++;
            }
            if (newDbVersion  < 5) {
                AbstractTable.upgrade004to005(db);
                newDbVersion++;
            }
            if (newDbVersion  < 6) {
                AbstractTable.upgrade005to006(db);
                newDbVersion++;
            }
            if (newDbVersion  < 7) {
                AbstractTable.upgrade006to007(db);
                newDbVersion++;
            }
            if (newDbVersion  < 8) {
                AbstractTable.upgrade007to008(db);
                newDbVersion++;
            }
            if (newDbVersion  < 9) {
                AbstractTable.upgrade008to009(db);
                newDbVersion++;
            }
            if (newDbVersion  < 10) {
                AbstractTable.upgrade009to010(db);
                newDbVersion++;
            }
            if (newDbVersion  < 11) {
                AbstractTable.upgrade010to011(db);
                newDbVersion++;
            }
            if (newDbVersion  < 12) {
                AbstractTable.upgrade011to012(db);
                newDbVersion++;
            }
            if (newDbVersion  < 13) {
                AbstractTable.upgrade012to013(db);
                newDbVersion++;
            }
            if (newDbVersion  < 14) {
                AbstractTable.upgrade013to014(db);
                newDbVersion++;
            }
            if (newDbVersion  < 15) {
                AbstractTable.upgrade014to015(db);
                newDbVersion++;
            }
            // Reached only if every step returned; an exception from any step skips this and the
            // whole upgrade is rolled back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Checked after the transaction is committed. If the platform asks for a version with no
        // step here, e.g. 16, the counter stops at 15 and this throws.
        if (newDbVersion != newVersion) {
            String errMsg = String.format("Failed to upgrade database from %d to %d, current %d", oldVersion, newVersion, newDbVersion);
            throw new RuntimeException(errMsg);
        }
    }
}
