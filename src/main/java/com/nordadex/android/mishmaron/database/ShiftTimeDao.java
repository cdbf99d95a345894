/*
 * Stores and reads the time intervals of each shift, and finds other shifts whose intervals
 * overlap a given range. get selects a shift's rows ordered by start time, and convertToList with
 * getShiftTime turns the cursor into ShiftTime objects. update replaces every row of one shift
 * inside a single transaction, then reads them back through get. getConflictsShiftsIds runs its
 * overlap query on the same shared db handle.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.utils.TimeHelper;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

class ShiftTimeDao extends AbstractDao {

    /**
     * Rows come back sorted by start time. An unknown shift id gives an empty list.
     */
    public static List<ShiftTime> get(long shiftId) {
        Cursor cursor = db.query(ShiftTimeTable.TBL_NAME, ShiftTimeTable.COLS,
                ShiftTimeTable.COL_SHIFT_ID + "=" + shiftId,
                null, null, null, ShiftTimeTable.COL_START_TIME);
        return convertToList(cursor);
    }

    // ---------------- Persist

    public static List<ShiftTime> update(long shiftId, List<ShiftTime> shiftTime) {
        // Delete and inserts share one transaction. If an insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back, so the shift keeps its old intervals. An empty
        // list simply clears the shift's intervals.
        db.beginTransaction();
        try {
            int count = db.delete(ShiftTimeTable.TBL_NAME,
                    ShiftTimeTable.COL_SHIFT_ID + "=" + shiftId, null);
            Logger.info("ShiftTimeDao - [update] Deleted %d ShiftTime for shift %d", count, shiftId);
            for (ShiftTime s : shiftTime) {
                ContentValues values = ShiftTimeTable.createContentValues(shiftId, TimeHelper.getLong(s.getStartTime()),
                        TimeHelper.getLong(s.getEndTime()));
                long insertId = db.insert(ShiftTimeTable.TBL_NAME, null, values);
                if (insertId == -1) {
                    throw new RuntimeException("Unexpected error: 04");
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reading the rows back gives the caller the new row ids in start-time order.
        return get(shiftId);
    }

    public static void delete(long shiftId) {
        db.beginTransaction();
        try {
            int count = db.delete(ShiftTimeTable.TBL_NAME,
                    ShiftTimeTable.COL_SHIFT_ID + "=" + shiftId, null);
            Logger.info("ShiftTimeDao - [delete] Deleted %d ShiftTime for shift %d", count, shiftId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the ids of all other shifts that conflict with specified shiftId and times.
     */
    public static Set<Long> getConflictsShiftsIds(long shiftId, long startTime, long endTime) {
        // Two intervals overlap when each starts before the other ends. Because the comparisons
        // are strict, an interval ending at 1000 does not conflict with one starting at 1000. Rows
        // whose end_time is NULL never match, since SQL comparisons with NULL are not true.
        String where = ShiftTimeTable.COL_SHIFT_ID + "<>" + shiftId + " and " +
                ShiftTimeTable.COL_START_TIME + "<" + endTime + " and " +
                ShiftTimeTable.COL_END_TIME + " > " + startTime;
        // The distinct flag makes each conflicting shift id appear once, even when several of its
        // intervals overlap.
        Cursor c = db.query(true, ShiftTimeTable.TBL_NAME, new String[]{ShiftTimeTable.COL_SHIFT_ID}, where, null, null, null, null, null);
        Set<Long> set = new HashSet<>();
        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                set.add(c.getLong(0));
                Logger.info("ShiftTimeDao - Found conflict with shift %d for shift %d", c.getLong(0), shiftId);
                c.moveToNext();
            }
        } finally {
            c.close();
        }
        return set;
    }

    // ---------------- Private methods

    private static List<ShiftTime> convertToList(Cursor c) {
        List<ShiftTime> list = new LinkedList<>();
        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                list.add(getShiftTime(c));
                c.moveToNext();
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Column indexes follow ShiftTimeTable.COLS: id, start, end. The end is checked with isNull
     * because that column is nullable.
     */
    static ShiftTime getShiftTime(Cursor c) {
        int i = 0;
        long id = c.getLong(i++);
        long startTime = c.getLong(i++);
        Long endTime = c.isNull(i) ? null : c.getLong(i);
        return new ShiftTime(id, TimeHelper.getCalendar(startTime), TimeHelper.getCalendar(endTime));
    }

}
