/*
 * Key-value store over the scalars table, with typed setters and getters that convert numbers and
 * booleans to and from text. Numbers are written with Locale.ENGLISH, so the parse methods read
 * them back whatever the device locale. Setting a null value deletes the key, so a missing key and
 * a removed one read the same. The encrypted variants pass both the key and the value through
 * SecurityHelper before storage.
 */
package com.nordadex.android.mishmaron.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.nordadex.android.mishmaron.database.utils.SecurityHelper;
import com.nordadex.android.utils.AESObfuscator;

import java.util.Locale;

public class ScalarDao extends AbstractDao {
    /**
     * Inserts when the key has no row and updates the row otherwise. The check and the write share
     * one transaction.
     */
    public static void set(String key, String value) {
        if (value == null) {
            remove(key);

            return;
        }

        db.beginTransaction();
        try {
            ContentValues values = ScalarTable.createContentValues(key, value);
            // getInternal returns null only when no row exists, not when the stored value is null.
            if (getInternal(key) == null) {
                db.insert(ScalarTable.TBL_NAME, null, values);
            } else {
                String row = ScalarTable.COL_KEY + "= ?";
                db.update(ScalarTable.TBL_NAME, values, row, new String[]{key});
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Both the key and the value are transformed. For getEncrypted and removeEncrypted to find the
     * row, the key must map to the same stored key every time.
     */
    public static void setEncrypted(String key, String value) {
        set(SecurityHelper.obfuscate(key), SecurityHelper.obfuscate(value));
    }

    public static void set(String key, boolean value) {
        set(key, String.valueOf(value));
    }

    public static void set(String key, Integer value) {
        if (value == null) {
            remove(key);
        } else {
            set(key, String.format(Locale.ENGLISH, "%d", value));
        }
    }

    public static void set(String key, Long value) {
        if (value == null) {
            remove(key);
        } else {
            set(key, String.format(Locale.ENGLISH, "%d", value));
        }
    }

    /**
     * Formats with the given number of decimals, e.g. 3.14159 with 2 stores "3.14". Later reads
     * return the rounded value.
     */
    public static void set(String key, Double value, int numberOfDecimalDigit) {
        if (value == null) {
            remove(key);
        } else {
            set(key, String.format(Locale.ENGLISH, "%1$." + numberOfDecimalDigit + "f", value.doubleValue()));
        }
    }

    public static void remove(String key) {
        db.beginTransaction();
        try {
            // Deleting an absent key affects no rows and is not an error.
            db.delete(ScalarTable.TBL_NAME, ScalarTable.COL_KEY + "= ?", new String[]{key});

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void removeEncrypted(String key) {
        remove(SecurityHelper.obfuscate(key));
    }

    public static String get(String key) {
        String[] pair = getInternal(key);
        // Returns null both for a missing key and for a row whose value is NULL.
        return pair != null ? pair[1] : null;
    }

    public static String getEncrypted(String key) throws AESObfuscator.ValidationException {
        return SecurityHelper.unobfuscate(get(SecurityHelper.obfuscate(key)));
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String string = get(key);

        // Any text other than "true", ignoring case, reads as false rather than as the default.
        return string == null ? defaultValue : Boolean.parseBoolean(string);
    }

    public static Integer getInteger(String key, Integer defaultValue) {
        String string = get(key);
        if (string == null) {
            return defaultValue;
        }

        try {
            // Unparsable text, e.g. "3.5", gives the default instead of throwing.
            return Integer.parseInt(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Long getLong(String key, Long defaultValue) {
        String string = get(key);
        if (string == null) {
            return defaultValue;
        }

        try {
            return Long.parseLong(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Double getDouble(String key, Double defaultValue) {
        String string = get(key);
        if (string == null) {
            return defaultValue;
        }

        try {
            return Double.parseDouble(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    //region -- Private Methods --

    private static String[] getInternal(String key) {
        // The key is passed as a bound argument, so it is matched as a value rather than spliced
        // into the SQL.
        String row = ScalarTable.COL_KEY + "= ?";
        Cursor cursor = db.query(
                ScalarTable.TBL_NAME,
                ScalarTable.VALUE_COLS,
                row,
                new String[]{key},
                null,
                null,
                null
        );
        String[] pair = null;
        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                // Holds the key and its value. Index 1 stays null when the column is NULL.
                pair = new String[]{key, null};
                if (!cursor.isNull(0)) {
                    pair[1] = cursor.getString(0);
                }
            }
        } finally {
            cursor.close();
        }

        return pair;
    }

    //endregion
}
