/*
 * Defines the automatic backup schedule, each choice with a stored id that getById maps back to a
 * constant and toString uses to look up a localized label.
 */
package com.nordadex.android.mishmaron.enums;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.utils.Helper;

public enum AutomaticBackupType {
    disabled(0),
    daily(1),
    weekly(2),
    monthly(3)
    ;

    private long id;

    AutomaticBackupType(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public static AutomaticBackupType getById(long id) {
        for (AutomaticBackupType at : AutomaticBackupType.values()) {
            if (at.getId() == id) {
                return at;
            }
        }
        // Unknown ids give null, so callers must check before use.
        return null;
    }

    @Override
    public String toString() {
        // The id is the array index, so ids must stay 0 to 3 in the same order as the array
        // entries.
        return Helper.getContext().getResources().getStringArray(R.array.enum_automatic_backup)[(int) id];
    }
}
