package com.nordadex.android.mishmaron.database.filter;

import com.nordadex.android.mishmaron.database.ShiftTable;
import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;
import java.util.Locale;

/**
 * A period [start, nextStart) of whole days, both bounds at local midnight.
 */
public abstract class AbstractWorkingFilter extends Filter {
    protected Calendar start;
    protected Calendar nextStart;

    public Calendar getStart() {
        return (Calendar) start.clone();
    }

    @Override
    public Calendar getNextStart() {
        return (Calendar) nextStart.clone();
    }

    /**
     * start_time holds the epoch milliseconds of the shift's first part. ShiftDao.getAll passes no
     * selection arguments, so the two bounds are written into the clause as numbers.
     */
    @Override
    public String getFilter() {
        return String.format(Locale.ENGLISH, "%1$s >= %2$d AND %1$s < %3$d",
                ShiftTable.COL_START_TIME, start.getTimeInMillis(), nextStart.getTimeInMillis());
    }

    @Override
    public boolean isInFilter(Calendar calendar) {
        long time = calendar.getTimeInMillis();
        return time >= start.getTimeInMillis() && time < nextStart.getTimeInMillis();
    }

    @Override
    public boolean isCurrent() {
        return isInFilter(Calendar.getInstance());
    }

    @Override
    public boolean needMonthTitle() {
        Calendar lastDay = getNextStart();
        lastDay.add(Calendar.DATE, -1);
        return !TimeHelper.isSameMonth(start, lastDay);
    }

    @Override
    public String getLongName() {
        return TimeHelper.formatDateRangeWithDayOfWeek(start, nextStart);
    }
}
