/*
 * Holds the day a month period starts and whether it falls in the current or previous month,
 * packed into one signed id: positive means current, negative previous. toString builds a
 * localized label from resources.
 */
package com.nordadex.android.mishmaron.utils;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.utils.Helper;

import java.io.Serializable;

/**
 * Utility class for month start date.<br>
 * Negative values in MonthStartDate id mark start date in the previous month.
 */
public class MonthStartDate implements Serializable {
    private int dayOfMonth;
    private boolean onCurrentMonth;

    /**
     * Only positive ids count as current month; -25 gives day 25 of the previous month.
     */
    public MonthStartDate(int id) {
        this.onCurrentMonth = id > 0;
        this.dayOfMonth = Math.abs(id);
    }

    public MonthStartDate(int dayOfMonth, boolean onCurrentMonth) {
        this.dayOfMonth = dayOfMonth;
        this.onCurrentMonth = onCurrentMonth;
    }

    public int getId() {
        return this.onCurrentMonth ? dayOfMonth : -dayOfMonth;
    }

    public int getDayOfMonth() {
        return this.dayOfMonth;
    }

    public boolean isOnCurrentMonth() {
        return this.onCurrentMonth;
    }

    @Override
    public String toString() {
        String[] monthStartDateExt = Helper.getContext().getResources()
                .getStringArray(R.array.month_start_date_ext);
        String suffix = "";
        // The suffix comes from the array at index day minus one, so day 3 uses entry 2; days past
        // the array's end get an empty suffix.
        if(monthStartDateExt != null && monthStartDateExt.length > dayOfMonth - 1) {
            suffix = monthStartDateExt[dayOfMonth - 1];
        }

        return String.format(onCurrentMonth ?
                        Helper.getContext().getResources().getString(R.string.month_start_date_current_month_fmt) :
                        Helper.getContext().getResources().getString(R.string.month_start_date_prev_month_fmt),
                dayOfMonth, suffix);
    }
}
