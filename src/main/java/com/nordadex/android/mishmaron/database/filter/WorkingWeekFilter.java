package com.nordadex.android.mishmaron.database.filter;

import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;

/**
 * Seven days starting on the given first day of the week (Calendar.SUNDAY, Calendar.MONDAY...).
 */
public class WorkingWeekFilter extends AbstractWorkingFilter {
    private int firstDayOfWeek;

    public WorkingWeekFilter(int firstDayOfWeek) {
        this(firstDayOfWeek, TimeHelper.getCurrentDate());
    }

    /**
     * The week that holds the given day.
     */
    public WorkingWeekFilter(int firstDayOfWeek, Calendar day) {
        this.firstDayOfWeek = firstDayOfWeek;
        setDay(day);
    }

    public int getFirstDayOfTheWeek() {
        return firstDayOfWeek;
    }

    /**
     * The current week stays the current one; any other moves to the new week holding its middle
     * day, which shares the most days with it.
     */
    public void changeFirstDayOfWeek(int firstDayOfWeek) {
        Calendar day;
        if (isCurrent()) {
            day = TimeHelper.getCurrentDate();
        } else {
            day = getStart();
            day.add(Calendar.DATE, 3);
        }
        this.firstDayOfWeek = firstDayOfWeek;
        setDay(day);
    }

    @Override
    public Filter next() {
        return new WorkingWeekFilter(firstDayOfWeek, nextStart);
    }

    @Override
    public Filter previous() {
        Calendar day = getStart();
        day.add(Calendar.DATE, -1);
        return new WorkingWeekFilter(firstDayOfWeek, day);
    }

    @Override
    public String getName() {
        return TimeHelper.formatDateRangeNoSameYear(start, nextStart);
    }

    /**
     * A week across the new year counts in the year it starts.
     */
    @Override
    public int getYear() {
        return start.get(Calendar.YEAR);
    }

    private void setDay(Calendar day) {
        start = TimeHelper.getDate((Calendar) day.clone());
        start.add(Calendar.DATE, -((start.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        nextStart = (Calendar) start.clone();
        nextStart.add(Calendar.DATE, 7);
    }
}
