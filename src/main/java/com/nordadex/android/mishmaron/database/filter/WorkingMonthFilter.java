package com.nordadex.android.mishmaron.database.filter;

import com.nordadex.android.mishmaron.utils.MonthStartDate;
import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;

/**
 * A working month, named after a calendar month. It starts on the MonthStartDate's day of that
 * month, or of the month before when the date is not on the current month (day 25 of the previous
 * month: the March period runs from 25 February up to 24 March). A day past the month's length
 * becomes its last day.
 */
public class WorkingMonthFilter extends AbstractWorkingFilter {
    private MonthStartDate monthStartDate;
    // First day of the calendar month the period is named after.
    private Calendar month;

    public WorkingMonthFilter(MonthStartDate monthStartDate) {
        this(monthStartDate, TimeHelper.getCurrentDate());
    }

    /**
     * The period that holds the given day.
     */
    public WorkingMonthFilter(MonthStartDate monthStartDate, Calendar day) {
        this.monthStartDate = monthStartDate;
        setDay(day);
    }

    public MonthStartDate getStartMonthDate() {
        return monthStartDate;
    }

    /**
     * The current period stays the current one; any other keeps its month.
     */
    public void changeMonthStartDate(MonthStartDate monthStartDate) {
        boolean current = isCurrent();
        this.monthStartDate = monthStartDate;
        if (current) {
            setDay(TimeHelper.getCurrentDate());
        } else {
            setMonth(month);
        }
    }

    @Override
    public Filter next() {
        return new WorkingMonthFilter(monthStartDate, nextStart);
    }

    @Override
    public Filter previous() {
        Calendar day = getStart();
        day.add(Calendar.DATE, -1);
        return new WorkingMonthFilter(monthStartDate, day);
    }

    @Override
    public String getName() {
        return TimeHelper.formatMonth(month);
    }

    @Override
    public int getYear() {
        return month.get(Calendar.YEAR);
    }

    private void setDay(Calendar day) {
        Calendar month = TimeHelper.getDate((Calendar) day.clone());
        month.set(Calendar.DAY_OF_MONTH, 1);
        long time = day.getTimeInMillis();
        if (time < getMonthStart(month).getTimeInMillis()) {
            month.add(Calendar.MONTH, -1);
        } else {
            Calendar nextMonth = (Calendar) month.clone();
            nextMonth.add(Calendar.MONTH, 1);
            if (time >= getMonthStart(nextMonth).getTimeInMillis()) {
                month = nextMonth;
            }
        }
        setMonth(month);
    }

    private void setMonth(Calendar month) {
        this.month = month;
        start = getMonthStart(month);
        Calendar nextMonth = (Calendar) month.clone();
        nextMonth.add(Calendar.MONTH, 1);
        nextStart = getMonthStart(nextMonth);
    }

    // Start of the working month named after the month of the given first day of a month.
    private Calendar getMonthStart(Calendar month) {
        Calendar result = (Calendar) month.clone();
        if (!monthStartDate.isOnCurrentMonth()) {
            result.add(Calendar.MONTH, -1);
        }
        result.set(Calendar.DAY_OF_MONTH, Math.min(monthStartDate.getDayOfMonth(), result.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return result;
    }
}
