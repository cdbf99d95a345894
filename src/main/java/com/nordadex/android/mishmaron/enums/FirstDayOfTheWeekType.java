/*
 * Defines the week-start setting: a default that follows the device locale, plus one constant per
 * weekday with a Calendar day. getFirstDayOfTheWeek resolves the default at call time, getById
 * maps stored ids back, and toString shows the label at that id.
 */
package com.nordadex.android.mishmaron.enums;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.utils.Helper;

import java.util.Calendar;

public enum FirstDayOfTheWeekType {
    /**
     * The value -1 is a marker that getFirstDayOfTheWeek replaces with the current locale's week
     * start.
     */
    _default(0, -1),
    monday(3, Calendar.MONDAY),
    tuesday(4, Calendar.TUESDAY),
    wednesday(5, Calendar.WEDNESDAY),
    thursday(6, Calendar.THURSDAY),
    friday(7, Calendar.FRIDAY),
    saturday(1, Calendar.SATURDAY),
    sunday(2, Calendar.SUNDAY),
    ;

    private long id;
    private int firstDayOfTheWeek;

    FirstDayOfTheWeekType(long id, int firstDayOfTheWeek) {
        this.id = id;
        this.firstDayOfTheWeek = firstDayOfTheWeek;
    }

    public long getId() {
        return id;
    }

    public int getFirstDayOfTheWeek() {
        if (firstDayOfTheWeek == -1) {
            // Read fresh on each call, so a changed default locale is picked up. For example, a
            // locale whose weeks start on Sunday gives Calendar.SUNDAY.
            return Calendar.getInstance().getFirstDayOfWeek();
        }
        return firstDayOfTheWeek;
    }

    public static FirstDayOfTheWeekType getById(long id) {
        for (FirstDayOfTheWeekType dt : FirstDayOfTheWeekType.values()) {
            if (dt.getId() == id) {
                return dt;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Ids 0 to 7 index the array directly, so the array needs the default entry first and then
        // the days in id order.
        return Helper.getContext().getResources().getStringArray(R.array.enum_first_day_of_week_type)[(int) id];
    }

}
