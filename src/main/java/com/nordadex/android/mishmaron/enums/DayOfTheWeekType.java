/*
 * Maps each weekday to a stored id and to the matching java.util.Calendar day constant. getById
 * maps stored ids back, and toString reads its label from the same array that
 * FirstDayOfTheWeekType uses.
 */
package com.nordadex.android.mishmaron.enums;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.utils.Helper;

import java.util.Calendar;

public enum DayOfTheWeekType {
    monday(3, Calendar.MONDAY),
    tuesday(4, Calendar.TUESDAY),
    wednesday(5, Calendar.WEDNESDAY),
    thursday(6, Calendar.THURSDAY),
    friday(7, Calendar.FRIDAY),
    /**
     * Ids run 1 to 7 starting from saturday, so they match FirstDayOfTheWeekType ids and share its
     * label array. Index 0, the default entry there, is never used here.
     */
    saturday(1, Calendar.SATURDAY),
    sunday(2, Calendar.SUNDAY)
    ;

    private long id;
    private int dayOfTheWeek;

    DayOfTheWeekType(long id, int dayOfTheWeek) {
        this.id = id;
        this.dayOfTheWeek = dayOfTheWeek;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns a Calendar constant, e.g. friday gives Calendar.FRIDAY, ready for
     * Calendar.set(DAY_OF_WEEK, ...).
     */
    public int getDayOfTheWeek() {
        return dayOfTheWeek;
    }

    public static DayOfTheWeekType getById(long id) {
        for (DayOfTheWeekType dt : DayOfTheWeekType.values()) {
            if (dt.getId() == id) {
                return dt;
            }
        }
        // Unknown ids, including 0, give null.
        return null;
    }

    @Override
    public String toString() {
        return Helper.getContext().getResources().getStringArray(R.array.enum_first_day_of_week_type)[(int) id];
    }

}
