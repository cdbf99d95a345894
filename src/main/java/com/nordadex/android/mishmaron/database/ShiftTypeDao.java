/*
 * Keeps all shift types in a static map keyed by id, plus the set of names in use, and writes
 * changes to shift_types so both stay in step with the table. initCache must run before the read
 * methods, hasId and validation, since they dereference the cache. Read methods return copies, so
 * callers can edit results without touching cached objects. save and delete wrap the table write
 * and the related salary configuration write in one transaction, then update the map and the name
 * set.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.utils.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShiftTypeDao extends AbstractDao {
    // Id=>ShiftType
    private static Map<Long, ShiftType> cache = null;
    /**
     * Names of all cached types, used by validateUniqueName for duplicate checks. save and delete
     * keep it matched to the cache.
     */
    private static Set<String> uniqueNames;

    // -- Read only methods

    public static boolean hasId(Long id) {
        return cache.containsKey(id);
    }

    /**
     * Returns null for an unknown id, otherwise a copy.
     */
    public static ShiftType get(long id) {
        ShiftType s = cache.get(id);
        return s == null ? s : s.copy();
    }

    /**
     * Takes whichever type the HashMap iterator yields first, not a specific one. An empty cache
     * makes next() throw.
     */
    public static ShiftType generateDefault() {
        return cache.values().iterator().next().copy();
    }

    /**
     * Sorts by String.compareTo, which is case-sensitive.
     */
    public static List<ShiftType> getAll() {
        List<ShiftType> list = new ArrayList<>(cache.size());
        for (ShiftType s : cache.values()) {
            list.add(s.copy());
        }
        Collections.sort(list, (s1, s2) -> s1.getName().compareTo(s2.getName()));
        return list;
    }

    // -- DB persist

    public static ShiftType save(ShiftType shiftType) throws UserException {
        // Validation runs before the transaction, so a rejected name throws UserException with no
        // database change.
        validateSave(shiftType);
        db.beginTransaction();
        ShiftType ret;
        try {
            if (shiftType.getId() != null) {
                ShiftType origin = get(shiftType.getId());
                // If the stored type had a salary configuration and the new one is absent or has a
                // different id, the old configuration row is deleted so it is not left orphaned.
                if (origin.getSalaryConfiguration() != null
                        && (shiftType.getSalaryConfiguration() == null
                        || !origin.getSalaryConfiguration().getId().equals(shiftType.getSalaryConfiguration().getId()))) {
                    SalaryConfigurationDao.delete(origin.getSalaryConfiguration());
                }
            }
            // Saving the configuration first supplies the id written to the salary_configuration
            // column.
            Long salaryConfigurationId = shiftType.getSalaryConfiguration() != null ?
                    SalaryConfigurationDao.save(shiftType.getSalaryConfiguration()).getId() : null;
            Long shiftTypeId = shiftType.getId();
            ContentValues values = ShiftTypeTable.createContentValues(shiftType.getName(),
                    shiftType.getNormalShiftTime(), shiftType.getAutomaticBreak(), shiftType.getAutomaticExpenses(),
                    salaryConfigurationId, shiftType.getColor());
            // A null id means insert, where -1 signals failure. Otherwise the update by id must
            // change exactly one row.
            if (shiftTypeId == null) {
                shiftTypeId = db.insert(ShiftTypeTable.TBL_NAME, null, values);
                if (shiftTypeId == -1) {
                    throw new RuntimeException("Unexpected error: 09");
                }
            } else {
                int count = db.update(ShiftTypeTable.TBL_NAME, values, ShiftTypeTable.COL_ID + "=" + shiftTypeId, null);
                if (count != 1) {
                    throw new RuntimeException("Unexpected error: 10");
                }
            }
            // Rereading returns the stored values, with the salary configuration reloaded through
            // getShiftType.
            ret = getFromDB(shiftTypeId);
            // The cache keeps its own copy. The old name is removed before the new one is added,
            // so renaming "Night" to "Late" frees "Night".
            ShiftType old = ShiftTypeDao.cache.put(ret.getId(), ret.copy());
            if (old != null) {
                ShiftTypeDao.uniqueNames.remove(old.getName());
            }
            ShiftTypeDao.uniqueNames.add(ret.getName());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * A null or never-saved type has nothing to delete and reports true.
     */
    public static boolean delete(ShiftType shift) throws UserException {
        if (shift == null || shift.getId() == null) {
            return true;
        }
        validateDelete(shift);
        boolean deleted;
        db.beginTransaction();
        try {
            // The &= does not short-circuit, so the salary configuration delete runs even when no
            // row was removed. The cache changes only when both deletes report success.
            deleted = db.delete(ShiftTypeTable.TBL_NAME, ShiftTypeTable.COL_ID + "=" + shift.getId(), null) > 0;
            deleted &= SalaryConfigurationDao.delete(shift.getSalaryConfiguration());
            if (deleted) {
                ShiftType toDelete = cache.remove(shift.getId());
                ShiftTypeDao.uniqueNames.remove(toDelete.getName());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return deleted;
    }

    /**
     * True when at least one stored type has a salary configuration.
     */
    public static boolean hasTypeWithSalaryCalculation() {
        String where = ShiftTypeTable.COL_SALARY_CONFIGURATION + " is not null";
        Cursor c = db.query(ShiftTypeTable.TBL_NAME, new String[]{"Count(*)"}, where, null, null, null, null);
        try {
            long val = c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0;
            return val > 0;
        } finally {
            c.close();
        }
    }

    // -- Cache methods

    public static void initCache() {
        // Loading happens once; reloadCache clears the map to force a reread. Results are built in
        // locals and assigned at the end, so a failing query leaves the cache unset.
        if (cache != null) {
            return;
        }

        Map<Long, ShiftType> c = new HashMap<>();
        Set<String> set = new HashSet<>();
        Cursor cursor = db.query(ShiftTypeTable.TBL_NAME, ShiftTypeTable.COLS, null, null, null, null, null);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ShiftType s = getShiftType(cursor);
                c.put(s.getId(), s);
                set.add(s.getName());
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        cache = c;
        uniqueNames = set;
    }

    public static void reloadCache() {
        cache = null;
        initCache();
    }

    // -- Private methods

    private static ShiftType getFromDB(long id) {
        Cursor cursor = db.query(ShiftTypeTable.TBL_NAME, ShiftTypeTable.COLS, ShiftTypeTable.COL_ID + "=" + id,
                null, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return getShiftType(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Indexes follow ShiftTypeTable.COLS. Nullable columns are checked with isNull so they map to
     * null rather than 0. Each row with a salary configuration triggers one extra lookup.
     */
    private static ShiftType getShiftType(Cursor cursor) {
        int i = 0;
        long id = cursor.getLong(i++);
        String name = cursor.getString(i++);
        Double normalShiftTime = cursor.isNull(i) ? null : cursor.getDouble(i);
        i++;
        Integer automaticBreak = cursor.isNull(i) ? null : cursor.getInt(i);
        i++;
        Double automaticExpenses = cursor.isNull(i) ? null : cursor.getDouble(i);
        i++;
        SalaryConfiguration salary = cursor.isNull(i) ? null : SalaryConfigurationDao.get(cursor.getInt(i));
        i++;
        Integer color = cursor.isNull(i) ? null : cursor.getInt(i);

        return new ShiftType(id, name, normalShiftTime, automaticBreak, automaticExpenses, salary, color);
    }

    // -- Validation

    public static void validateSave(ShiftType shiftType) throws UserException {
        // A blank name such as "  " is rejected before the uniqueness check.
        if (shiftType.getName() == null || shiftType.getName().trim().length() == 0) {
            throw new UserException(Helper.getContext().getString(R.string.shift_type_name_missing_err));
        }
        validateUniqueName(shiftType.getId(), shiftType.getName());
    }

    private static void validateDelete(ShiftType shift) throws UserException {
        // Deletion is refused while any shift row still references this type.
        String where = ShiftTable.COL_SHIFT_TYPE + "=" + shift.getId();
        Cursor c = db.query(ShiftTable.TBL_NAME, new String[]{"Count(*)"}, where, null, null, null, null);
        long val;
        try {
            val = c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
        if (val != 0) {
            throw new UserException(Helper.getContext().getString(R.string.shift_type_in_use_err));
        }
    }

    /**
     * A type that keeps its own cached name passes. Otherwise any exact, case-sensitive match in
     * uniqueNames is a duplicate, so renaming type 3 to "Night" fails if another type already
     * holds "Night".
     */
    private static void validateUniqueName(Long shiftTypeId, String name) throws UserException {
        if (shiftTypeId != null) {
            ShiftType type = cache.get(shiftTypeId);
            if (type != null && type.getName().equals(name)) {
                return;
            }
        }
        if (uniqueNames.contains(name)) {
            throw new UserException(Helper.getContext().getString(R.string.shift_type_name_duplicate_err));
        }
    }
}
