/*
 * Reads and writes hourly rates through the db connection of AbstractDao, using HourlyRateTable to
 * map rows. A rate applies from its start date, so a lookup by date picks the latest start before
 * that moment. A rate with no start date is stored as 0 and so applies to any later time. Saves
 * are checked for a clashing start date before the insert or update, and each write runs in its
 * own transaction.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.utils.Helper;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class HourlyRateDao  extends AbstractDao {

    public static Double getCurrentRate() {
        return getRate(null);
    }

    public static Double getRate(Calendar date) {
        HourlyRate hourlyRate = get(date);
        if (hourlyRate != null) {
            return hourlyRate.getRate();
        }
        return null;
    }

    /**
     * Changes the rate found for the present moment: null deletes it; otherwise it is updated in
     * place or, when none exists, created with no start date, which is stored as 0.
     */
    public static void saveCurrentRate(Double rate) throws UserException {
        // Get current hourly rate from database
        HourlyRate currentRate = get((Calendar)null);
        if (rate == null) {
            // Delete the rate
            delete(currentRate);
        } else {
            if (currentRate == null) {
                currentRate = new HourlyRate(null, rate);
            } else {
                currentRate.setRate(rate);
            }
            save(currentRate);
        }
    }

    public static HourlyRate save(HourlyRate hourlyRate) throws UserException
    {
        validateSave(hourlyRate);
        db.beginTransaction();
        try  {
            ContentValues values = HourlyRateTable.createContentValues(
                    hourlyRate.getStartDate(), hourlyRate.getRate());
            Long id = hourlyRate.getId();
            if (id == null)  {
                id = db.insert(HourlyRateTable.TBL_NAME, null, values);
                if (id == -1) {
                    throw new RuntimeException("Unexpected error: 17");
                }
            } else {
                // Updates by id and expects exactly one row; 0 rows, e.g. for an id whose row was
                // deleted, throws.
                if (db.update(HourlyRateTable.TBL_NAME, values, HourlyRateTable.COL_ID + "=" + id, null) != 1) {
                    throw new RuntimeException("Unexpected error: 18");
                }
            }
            // Reads the row back inside the transaction, so the caller gets the stored values with
            // the id assigned by the insert.
            HourlyRate savedRate = get(id);
            db.setTransactionSuccessful();
            return savedRate;
        } finally {
            db.endTransaction();
        }
    }

    public static boolean delete(HourlyRate hourlyRate) {
        // A null or unsaved rate has nothing to delete, and that counts as success.
        if (hourlyRate == null || hourlyRate.getId() == null)
            return true;
        db.beginTransaction();
        try  {
            int affecteds = db.delete(HourlyRateTable.TBL_NAME, HourlyRateTable.COL_ID + "=" + hourlyRate.getId(), null);
            db.setTransactionSuccessful();
            return affecteds > 0;
        } finally {
            db.endTransaction();
        }
    }

    public static List<HourlyRate> getAllAsList() {
        return convertToList(getAll());
    }

    public static Cursor getAll()
    {
        // Sorted by start date ascending, so getAllAsList returns rates from earliest to latest.
        return db.query(HourlyRateTable.TBL_NAME, HourlyRateTable.COLS, null, null, null, null, HourlyRateTable.COL_START_DATE);
    }

    private static List<HourlyRate> convertToList(Cursor source) {
        List<HourlyRate> hourlyRates = new LinkedList<>();
        try {
            for (source.moveToFirst(); !source.isAfterLast(); source.moveToNext()) {
                HourlyRate hourlyRate = HourlyRateTable.getHourlyRate(source);
                hourlyRates.add(hourlyRate);
            }
        } finally {
            // The cursor is closed here, so a cursor from getAll cannot be used after conversion.
            source.close();
        }
        return hourlyRates;
    }

    private static HourlyRate get(long id)
    {
        Cursor cursor = db.query(HourlyRateTable.TBL_NAME, HourlyRateTable.COLS, HourlyRateTable.COL_ID + "=" + id, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return HourlyRateTable.getHourlyRate(cursor);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    public static HourlyRate get(Calendar date) {
        long timeMillis;
        if (date == null) {
            // Use current timestamp
            timeMillis = System.currentTimeMillis();
        } else {
            timeMillis = date.getTime().getTime();
        }

        // Finds the largest start date strictly before the moment. With rates starting at 1000 and
        // 5000 ms, a query at 5000 returns the 1000 rate and one at 5001 the 5000 rate. With no
        // earlier start, max is NULL and null is returned.
        Cursor cursor = db.query(HourlyRateTable.TBL_NAME, new String[] {"max(" + HourlyRateTable.COL_START_DATE + ")"},
        HourlyRateTable.COL_START_DATE + "<" + timeMillis, null, null, null, null);
        final long startDate;
        try {
            // Read start date for the hourly rate
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                startDate = cursor.getLong(0);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }

        // Read hourly rate
        cursor = db.query(HourlyRateTable.TBL_NAME, HourlyRateTable.COLS, HourlyRateTable.COL_START_DATE + "=" + startDate, null, null, null, null);
        // The start date column is unique, so the query above matches the one row whose start date
        // was just found.
        try {
            cursor.moveToFirst();
            return HourlyRateTable.getHourlyRate(cursor);
        } finally {
            cursor.close();
        }
    }

    public static void validateSave(HourlyRate hourlyRate)
        throws UserException {

        // Check hourly rate source in database for potential duplicate records (no two hourly rates with the same date)
        final long startDate;
        final int errCode;
        if (hourlyRate.getStartDate() == null) {
            // A missing start date is checked as 0, the value createContentValues stores for it,
            // and reports its own message.
            startDate = 0;
            errCode = R.string.err_hourly_rate_save_duplicate_null;
        }
        else {
            startDate = hourlyRate.getStartDate().getTime().getTime();
            errCode = R.string.err_hourly_rate_save_duplicate;
        }

        try
        {
            Cursor cur = db.query(HourlyRateTable.TBL_NAME, HourlyRateTable.COLS, HourlyRateTable.COL_START_DATE + "=" + startDate, null, null, null, null);
            try
            {
                if (cur.moveToFirst())
                {
                    HourlyRate duplicateHourlyRate = HourlyRateTable.getHourlyRate(cur);
                    // A row with the same start date is allowed only if it is this very record; an
                    // unsaved rate has a null id, so any match throws.
                    if (!duplicateHourlyRate.getId().equals(hourlyRate.getId())) {
                        throw new UserException(Helper.getContext().getString(errCode));
                    }
                }

            } finally
            {
                cur.close();
            }
        } catch (UserException ex) {
            throw ex;
        } catch (Exception ex) {
            Logger.error(ex, "Fail to validate hourly rate");
            throw new UserException(ex.getMessage());
        }
    }
}
