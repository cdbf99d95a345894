/*
 * Defines the options for recording a clock-in, each with a stored id. getById maps the id back to
 * a constant and toString shows the localized label at that index.
 */
package com.nordadex.android.mishmaron.enums;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.utils.Helper;

public enum InOptionType {
    _new(0),
    updateCurrent(1),
    updateNext(2),
    addPart(3)
    ;

    private long id;

    InOptionType(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public static InOptionType getById(long id) {
        for (InOptionType io : InOptionType.values()) {
            if (io.getId() == id) {
                return io;
            }
        }
        // Unknown ids give null, so callers must check.
        return null;
    }

    @Override
    public String toString() {
        return Helper.getContext().getResources().getStringArray(R.array.enum_in_option_type)[(int) id];
    }
}
