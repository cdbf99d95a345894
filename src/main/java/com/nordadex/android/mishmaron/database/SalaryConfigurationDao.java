/*
 * Reads, writes and deletes salary configurations together with their extra-time parts, using the
 * shared db from AbstractDao. save and delete wrap the configuration row and its parts in one
 * transaction, so a failure partway through changes neither. get rebuilds the object from its row
 * plus the parts that SalaryExtraTimeDao loads for that id.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.nordadex.android.mishmaron.exceptions.UserException;

import java.util.List;

public class SalaryConfigurationDao extends AbstractDao {
    /**
     * Returns null when no row has this id. Otherwise it returns the first row with its extra
     * parts loaded.
     */
    public static SalaryConfiguration get(long id) {
        String[] cols = SalaryConfigurationTable.COLS;
        String row = SalaryConfigurationTable.COL_ID + "=" + id;

        Cursor cursor = db.query(
                SalaryConfigurationTable.TBL_NAME,
                cols,
                row,
                null,
                null,
                null,
                null
        );

        try {
            if (cursor.moveToFirst()) {
                // The close in finally still runs after this return, so the cursor is released on
                // every path.
                return getSalaryConfiguration(cursor);
            }
        } finally {
            cursor.close();
        }

        return null;
    }

    public static SalaryConfiguration save(SalaryConfiguration dto) throws UserException {
        SalaryConfiguration newSalaryConfiguration;

        db.beginTransaction();
        try {
            // Only the two percentages go into the configuration row. The extra parts are written
            // separately below.
            ContentValues values = SalaryConfigurationTable.createContentValues(dto.getNormalTimePercentage(), dto.getLatestTimePercentage());
            Long id = dto.getId();
            if (id == null) {
                id = db.insert(SalaryConfigurationTable.TBL_NAME, null, values);
                // insert returns -1 on failure. Throwing here skips setTransactionSuccessful, so
                // endTransaction rolls back.
                if (id == -1) {
                    throw new RuntimeException("Unexpected error: 15");
                }
            } else {
                String row = SalaryConfigurationTable.COL_ID + "=" + id;
                // The update must touch exactly one row; 0 rows means the id no longer exists.
                if (db.update(SalaryConfigurationTable.TBL_NAME, values, row, null) != 1) {
                    throw new RuntimeException("Unexpected error: 16");
                }
            }

            // Replaces all stored parts for this id with the object's current list, inside the
            // same transaction.
            SalaryExtraTimeDao.update(id, dto.getSalaryExtraTimeList());

            // Reloads instead of returning dto, so a newly inserted configuration comes back with
            // its generated id. dto itself keeps a null id.
            newSalaryConfiguration = SalaryConfigurationDao.get(id);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return newSalaryConfiguration;
    }

    public static boolean delete(SalaryConfiguration dto) {
        boolean result;
        // When nothing is stored, there is nothing to delete, and that counts as success.
        if (dto == null || dto.getId() == null) {
            result = true;
        } else {
            db.beginTransaction();
            try {
                // The parts are deleted first, so no part rows are left pointing at a deleted
                // configuration.
                SalaryExtraTimeDao.delete(dto.getId());
                int deletedRows = db.delete(
                        SalaryConfigurationTable.TBL_NAME,
                        SalaryConfigurationTable.COL_ID + "=" + dto.getId(),
                        null
                );
                // True only if the configuration row itself was removed, whatever happened to its
                // parts.
                result = deletedRows > 0;
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        return result;
    }

    //region -- Private Methods --

    private static SalaryConfiguration getSalaryConfiguration(Cursor cursor) {
        // These indices follow SalaryConfigurationTable.COLS: 0 is the id, 1 the normal
        // percentage, 2 the latest percentage.
        long id = cursor.getLong(0);
        long normalTimePercentage = cursor.getLong(1);
        long latestTimePercentage = cursor.getLong(2);
        List<SalaryExtraTime> salaryExtraTimeList = SalaryExtraTimeDao.get(id);

        return new SalaryConfiguration(
                id,
                normalTimePercentage,
                salaryExtraTimeList,
                latestTimePercentage
        );
    }

    //endregion
}
