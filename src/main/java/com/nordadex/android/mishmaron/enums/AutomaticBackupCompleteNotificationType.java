/*
 * Defines the three choices for notifying after an automatic backup, each with a stored numeric
 * id. getById turns a stored id back into a constant, and toString shows the localized label at
 * that id.
 */
package com.nordadex.android.mishmaron.enums;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.utils.Helper;

public enum AutomaticBackupCompleteNotificationType {
    disabled(0),
    failure(1),
    all(2)
    ;

    private long id;

    AutomaticBackupCompleteNotificationType(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public static AutomaticBackupCompleteNotificationType getById(long id) {
        for (AutomaticBackupCompleteNotificationType at : AutomaticBackupCompleteNotificationType.values()) {
            if (at.getId() == id) {
                return at;
            }
        }
        // An unknown id falls back to disabled instead of null, so callers always get a usable
        // constant.
        return disabled;
    }

    @Override
    public String toString() {
        return Helper.getContext().getResources().getStringArray(R.array.enum_automatic_backup_notification)[(int) id];
    }
}
