/*
 * Reads and writes shifts in the table described by ShiftTable, storing their parts through
 * ShiftTimeDao and loading their types through ShiftTypeDao. save first rejects shifts whose own
 * parts overlap, then add or update runs, each in its own transaction, as does delete. Each of
 * these writes keeps the conflict_count column in step. A shift's count is the number of other
 * shifts whose closed parts overlap its own, so adding, changing or deleting one shift also
 * adjusts the counts of the shifts it overlaps. Reads turn cursor rows back into Shift objects
 * through getShift.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.filter.Filter;
import com.nordadex.android.mishmaron.enums.ShiftSortOrder;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ShiftDao extends AbstractDao {

    /**
     * Returns null when no row has this id; the cursor is closed on both paths.
     */
    public static Shift get(long id) {

        Cursor cursor = db.query(ShiftTable.TBL_NAME, ShiftTable.COLS,
                ShiftTable.COL_ID + "=" + id,
                null, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return getShift(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Walks the parts in start order. After an open part, the next must start strictly later;
     * after a closed part, the next may start exactly at its end but not before it. For example,
     * 09:00–12:00 then 12:00–14:00 passes, while 09:00–12:30 then a part starting at 12:00 throws.
     */
    public static Shift save(final Shift shift) throws UserException {

                // Shift parts must not overlap each other
                ShiftTime prev = null;
                for (ShiftTime st : shift.getSortedShiftTimeList()) {

                    if(prev != null) {
                        if(prev.getEndTime() == null) {
                            if(!prev.getStartTime().before(st.getStartTime())) {
                                Logger.error("ShiftDao - Internal shift conflict by start time");
                                throw new UserException(Helper.getContext().getString(R.string.err_internal_shift_conflict));
                            }
                        } else if (prev.getEndTime().after(st.getStartTime())) {
                            Logger.error("ShiftDao - Internal shift conflict by end time");
                            throw new UserException(Helper.getContext().getString(R.string.err_internal_shift_conflict));
                        }
                    }
                    prev = st;
                }

        if (shift.getId() == null) {
            return add(shift);
        } else {
            return update(shift);
        }
    }

    public static boolean delete(Shift shift) {
        // A null or unsaved shift counts as already deleted.
        if (shift == null || shift.getId()==null) {
            return true; //No shift to delete
        }

        boolean result = true;
        db.beginTransaction();
        try {
            // Update conflicts
            List<ShiftTime> currentShiftTimes = ShiftTimeDao.get(shift.getId());
            Set<Long> oldConflicts = ShiftDao.getConflictsWith(shift.getId(), currentShiftTimes);
            if(oldConflicts.isEmpty()){
                Logger.info("ShiftDao - [Delete Shift] No conflicts found for shift %d", shift.getId());
            } else {
                String s = getCommaSeparatedValue(oldConflicts);
                Logger.info("ShiftDao - [Delete Shift] Conflicts found for shift %d with %s",
                        shift.getId(), s);
                decreaseConflicts(s);
            }

            // Delete shift time
            ShiftTimeDao.delete(shift.getId());

            // Delete shift
            if (db.delete(ShiftTable.TBL_NAME,
                    ShiftTable.COL_ID + "=" + shift.getId(), null) <= 0) {
                // A missing row gives false, but the conflict and part changes above still commit.
                result = false;
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    public static List<Shift> getAllAsList(com.nordadex.android.mishmaron.database.filter.Filter filter, ShiftSortOrder order) {
        return convertToList(getAll(filter, order));
    }

    /**
     * Orders by start_time, then by id, both in the same direction. A null order gives ascending,
     * and a null filter gives no WHERE clause. The caller owns the returned cursor and must close
     * it.
     */
    public static Cursor getAll(Filter filter, ShiftSortOrder order) {

        String sortOrder;
        if (order != null) {
            sortOrder = order.name();
        } else {
            sortOrder = "asc";
        }

        String condition = null;
        if (filter != null) {
            condition = filter.getFilter();
        }

        return db.query(ShiftTable.TBL_NAME, ShiftTable.COLS, condition, null, null, null,
                ShiftTable.COL_START_TIME +" " + sortOrder+ ","+  ShiftTable.COL_ID + " " + sortOrder);
    }

    /**
     * Reads columns by position, so the indices must match the order of ShiftTable.COLS: id,
     * break, expenses, comments, conflict count, shift type. A null break or null expenses stays
     * null instead of becoming 0. Parts and type are loaded by further queries for each row, and
     * the package constructor throws if no parts are stored or the type lookup returns null.
     */
    public static Shift getShift(Cursor cursor) {

        long id = cursor.getLong(0);
        Integer actualBreak = null;
        if (!cursor.isNull(1)) {
            actualBreak = cursor.getInt(1);
        }
        Double expenses = null;
        if (!cursor.isNull(2)) {
            expenses = cursor.getDouble(2);
        }
        String comments = cursor.getString(3);
        long conflict = cursor.getLong(4);
        long shiftTypeId = cursor.getLong(5);

        return new Shift(id,
                ShiftTimeDao.get(id),
                actualBreak,
                expenses,
                comments,
                conflict,
                ShiftTypeDao.get(shiftTypeId));

    }

    private static Shift add(Shift shift) {
        db.beginTransaction();
        try {

            // Sorted so that index 0 is the earliest part, whose start becomes the row's
            // start_time used for ordering in getAll.
            List<ShiftTime> sortedShiftTimeList = shift.getSortedShiftTimeList();

            // Update conflicts
            Set<Long> conflicts = ShiftDao.getConflictsWith(-1, sortedShiftTimeList);
            // The new shift's own count is the number of distinct shifts it overlaps, and each of
            // those shifts gets one more.
            long conflictsCount = conflicts.size();
            if(conflicts.isEmpty()) {
                Logger.info("[Add Shift] No conflicts found for new shift");
            } else {
                String s = getCommaSeparatedValue(conflicts);
                Logger.info("[Add Shift] Conflicts found for new shift with %s", s);
                increaseConflicts(s);
            }

            long startTime = TimeHelper.getLong(sortedShiftTimeList.get(0).getStartTime());
            // Add shift
            ContentValues cv = ShiftTable.createContentValues(startTime,
                    shift.getBreakTime(), shift.getExpenses(), shift.getComments(), conflictsCount,
                    shift.getShiftType().getId());
            long id = db.insert(ShiftTable.TBL_NAME, null, cv);
            // An insert failure throws; the transaction ends without being marked successful, so
            // the conflict increments above roll back.
            if (id == -1) {
                //should not happen
                throw new RuntimeException("Unexpected error: 02");
            }

            // Add shift time
            ShiftTimeDao.update(id, sortedShiftTimeList);

            // Read back inside the transaction, so the returned shift carries the new row id and
            // the stored parts.
            Shift result = get(id);

            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    private static Shift update(Shift shift) {
        db.beginTransaction();
        try {

            Long id = shift.getId();
            List<ShiftTime> sortedShiftTimeList = shift.getSortedShiftTimeList();

            // Update conflicts
            List<ShiftTime> currentShiftTimes = ShiftTimeDao.get(id);
            Set<Long> oldConflicts = ShiftDao.getConflictsWith(id, currentShiftTimes);
            Set<Long> newConflicts = ShiftDao.getConflictsWith(id, sortedShiftTimeList);

            if(oldConflicts.isEmpty()) {
                Logger.info("[Update Shift - old] No conflicts found for shift %d", shift.getId());
            } else {
                Logger.info("[Update Shift - old] Conflicts found for shift %d with %s",
                        shift.getId(), getCommaSeparatedValue(oldConflicts));
            }

            if(newConflicts.isEmpty()) {
                Logger.info("[Update Shift - new] No conflicts found for shift %d", shift.getId());
            } else {
                Logger.info("[Update Shift - new] Conflicts found for shift %d with %s",
                        shift.getId(), getCommaSeparatedValue(newConflicts));
            }

            long conflictsCount = newConflicts.size();

            // Only shifts whose overlap status changed are touched. For example, old {3, 5} and
            // new {5, 8} lower shift 3, raise shift 8 and leave shift 5 as is, while this shift's
            // own count becomes 2.
            Set<Long> toDec = new HashSet<>(oldConflicts);
            toDec.removeAll(newConflicts);

            if(toDec.isEmpty()) {
                Logger.info("[Update Shift - decrease] No conflicts to decrease for shift %d", shift.getId());
            } else {
                String s = getCommaSeparatedValue(toDec);
                Logger.info("[Update Shift - new] Conflicts to decrease for shift %d with %s",
                        shift.getId(), s);
                decreaseConflicts(s);
            }

            Set<Long> toInc = new HashSet<>(newConflicts);
            toInc.removeAll(oldConflicts);
            if(toInc.isEmpty()) {
                Logger.info("[Update Shift - decrease] No conflicts to increase for shift %d", shift.getId());
            } else {
                String s = getCommaSeparatedValue(toInc);
                Logger.info("[Update Shift - new] Conflicts to increase for shift %d with %s",
                        shift.getId(), s);
                increaseConflicts(s);
            }

            long startTime = TimeHelper.getLong(sortedShiftTimeList.get(0).getStartTime());
            // Save shift
            ContentValues cv = ShiftTable.createContentValues(startTime,
                    shift.getBreakTime(), shift.getExpenses(), shift.getComments(), conflictsCount,
                    shift.getShiftType().getId());
            // Exactly one row must change; anything else throws and rolls back the whole update.
            if (db.update(ShiftTable.TBL_NAME,
                    cv,
                    ShiftTable.COL_ID + "=" + id,
                    null) != 1) {
                //should not happen
                throw new RuntimeException("Unexpected error: 03");
            }

            // Save shift time
            ShiftTimeDao.update(id, shift.getSortedShiftTimeList());

            Shift result = get(id);

            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    //=======================
    //         Helpers
    //=======================

    private static List<Shift> convertToList(Cursor cursor) {
        // For an empty cursor, moveToFirst leaves isAfterLast true, so an empty list is returned;
        // the cursor is closed in every case.
        List<Shift> shiftList = new LinkedList<>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                shiftList.add(getShift(cursor));
                cursor.moveToNext();
            }

        } finally {
            cursor.close();
        }

        return shiftList;
    }

    //This has to be done for both add/delete/modify

    static Set<Long> getConflictsWith(long shiftId, List<ShiftTime> shiftTimeList) {

        // A set, so a shift that overlaps several parts is counted once. Open parts are skipped,
        // and each closed part's start and end in milliseconds are passed to ShiftTimeDao along
        // with shiftId.
        Set<Long> res = new HashSet<>();
        for (ShiftTime shiftTime : shiftTimeList) {

            // Open shift parts have no range to conflict with
            if (shiftTime.getEndTime() == null) {
                continue;
            }

            res.addAll(ShiftTimeDao.getConflictsShiftsIds(shiftId,
                    shiftTime.getStartTime().getTime().getTime(),
                    shiftTime.getEndTime().getTime().getTime()));
        }
        return res;
    }

    /**
     * For example, {3, 8} builds ",3,8" in set iteration order and returns "3,8". A null or empty
     * set gives an empty string, which the callers here avoid by checking isEmpty first.
     */
    private static String getCommaSeparatedValue(Set<Long> longSet) {
        if(longSet == null || longSet.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for(Long value : longSet) {
            sb.append(',');
            sb.append(value);
        }
        return sb.substring(1); //This is to get rid on the first comma.

    }

    /**
     * The count > 0 guard keeps counts from dropping below zero.
     */
    private static void decreaseConflicts(String shiftIds) {
        Logger.info("Decrease conflict count for %s", shiftIds);
        db.execSQL("update " + ShiftTable.TBL_NAME + " set " + ShiftTable.COL_CONFLICT_COUNT +
                " = " + ShiftTable.COL_CONFLICT_COUNT + " - 1 where " +ShiftTable.COL_CONFLICT_COUNT +
                " > 0 and " + ShiftTable.COL_ID + " in ("+shiftIds+")");
    }

    /**
     * Raises each listed shift's count by one; shiftIds must be non-empty for the IN list to
     * parse.
     */
    private static void increaseConflicts(String shiftIds) {
        Logger.info("Increase conflict count for %s", shiftIds);
        db.execSQL("update " + ShiftTable.TBL_NAME + " set " + ShiftTable.COL_CONFLICT_COUNT +
                " = " + ShiftTable.COL_CONFLICT_COUNT + " + 1 where " + ShiftTable.COL_ID +
                " in ("+shiftIds+")");
    }
}
