/*
 * Defines the summary periods, as stored ids. getById maps an id back and toString uses it as the
 * index into the summary label array.
 */
package com.nordadex.android.mishmaron.enums;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.utils.Helper;

public enum SummaryType implements DataEnum {
    monthly(0),
    weekly(1),
    ;

    private long id;

    SummaryType(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public static SummaryType getById(long id) {
        for (SummaryType st : SummaryType.values()) {
            if (st.getId() == id) {
                return st;
            }
        }
        // Unknown ids give null, so callers must check.
        return null;
    }

    @Override
    public String toString() {
        return Helper.getContext().getResources().getStringArray(R.array.enum_summary)[(int) id];
    }

}
