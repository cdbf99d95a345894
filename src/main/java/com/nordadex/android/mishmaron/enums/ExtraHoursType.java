/*
 * Defines the ways extra hours can be counted, as stored ids. getById maps an id back to a
 * constant and toString shows the localized label at that index.
 */
package com.nordadex.android.mishmaron.enums;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.utils.Helper;

public enum ExtraHoursType implements DataEnum {
    none(0),
    daily(1),
    periodically(2)
    ;

    private long id;

    ExtraHoursType(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public static ExtraHoursType getById(long id) {
        for (ExtraHoursType eht : ExtraHoursType.values()) {
            if (eht.getId() == id) {
                return eht;
            }
        }
        // Unknown ids give null rather than none, so callers must check.
        return null;
    }

    @Override
    public String toString() {
        // The id is the array index, so the array order must match ids 0 to 2.
        return Helper.getContext().getResources().getStringArray(R.array.enum_extra_hours)[(int) id];
    }

}
