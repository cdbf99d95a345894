/*
 * Stores the extra-time parts of each salary configuration as rows keyed by the configuration id.
 * update replaces the whole set by deleting and reinserting the rows. get reads them back ordered
 * by row id, so a list keeps its order across a save. These methods are package-level and are
 * called from SalaryConfigurationDao, whose transactions enclose the ones opened here.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.nordadex.android.common.logger.Logger;

import java.util.LinkedList;
import java.util.List;

public class SalaryExtraTimeDao extends AbstractDao {
    static List<SalaryExtraTime> get(long salaryConfigurationId) {
        String[] cols = SalaryExtraTimeTable.COLS;
        String row = SalaryExtraTimeTable.COL_SALARY_CONFIGURATION_ID + "=" + salaryConfigurationId;
        // Ordering by the autoincrement id returns parts in the order update inserted them, and
        // getSalary and equals depend on that order.
        String orderBy = SalaryExtraTimeTable.COL_ID;
        Cursor cursor = db.query(
                SalaryExtraTimeTable.TBL_NAME,
                cols,
                row,
                null,
                null,
                null,
                orderBy
        );

        return convertToList(cursor);
    }

    static List<SalaryExtraTime> update(long salaryConfigurationId, List<SalaryExtraTime> salaryExtraTimes) {
        // Inside save this becomes a nested transaction, so the whole replacement commits or rolls
        // back together with the configuration row.
        db.beginTransaction();
        try {
            String deleteRow = SalaryExtraTimeTable.COL_SALARY_CONFIGURATION_ID + "=" + salaryConfigurationId;
            // Deleting first means that an empty list leaves the configuration with no parts.
            int numberOfDeletedRows = db.delete(SalaryExtraTimeTable.TBL_NAME, deleteRow, null);
            Logger.info("SalaryExtraTimeDao - [update] Deleted %d SalaryExtraTime for salary configuration %d", numberOfDeletedRows, salaryConfigurationId);

            for (SalaryExtraTime salaryExtraTime : salaryExtraTimes) {
                ContentValues values = SalaryExtraTimeTable.createContentValues(salaryConfigurationId, salaryExtraTime.getHours(), salaryExtraTime.getPercentage());
                long insertId = db.insert(SalaryExtraTimeTable.TBL_NAME, null, values);
                if (insertId == -1) {
                    throw new RuntimeException("Unexpected error: 14");
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Rereads the rows so the result reflects what is stored. save ignores this value.
        return get(salaryConfigurationId);
    }

    static void delete(long salaryConfigurationId) {
        db.beginTransaction();
        try {
            String deleteRow = SalaryExtraTimeTable.COL_SALARY_CONFIGURATION_ID + "=" + salaryConfigurationId;
            int numberOfDeletedRows = db.delete(SalaryExtraTimeTable.TBL_NAME, deleteRow, null);
            Logger.info("SalaryExtraTimeDao - [delete] Deleted %d SalaryExtraTime for salary configuration %d", numberOfDeletedRows, salaryConfigurationId);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    //region -- Private Methods --

    private static List<SalaryExtraTime> convertToList(Cursor cursor) {
        // On an empty cursor, moveToFirst leaves isAfterLast true, so an empty query gives an
        // empty list.
        List<SalaryExtraTime> result = new LinkedList<>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SalaryExtraTime salaryExtraTime = getSalaryExtraTime(cursor);
                result.add(salaryExtraTime);

                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return result;
    }

    private static SalaryExtraTime getSalaryExtraTime(Cursor cursor) {
        // These indices follow SalaryExtraTimeTable.COLS, which holds only hours and percentage.
        double hours = cursor.getDouble(0);
        long percentage = cursor.getLong(1);

        return SalaryExtraTime.getLoaded(hours, percentage);
    }

    //endregion
}
