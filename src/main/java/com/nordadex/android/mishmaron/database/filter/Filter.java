package com.nordadex.android.mishmaron.database.filter;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A period of shifts: the list shows one, the summary groups by them, and ShiftDao selects by
 * getFilter. Serializable because it travels in the shift list's navigation arguments.
 */
public abstract class Filter implements Serializable {

    /**
     * SQL where-clause on the shifts table.
     */
    public abstract String getFilter();

    /**
     * True when the period spans more than one calendar month.
     */
    public abstract boolean needMonthTitle();

    public abstract Filter next();

    public abstract Filter previous();

    public abstract String getName();

    public abstract String getLongName();

    /**
     * True when now falls inside the period.
     */
    public abstract boolean isCurrent();

    /**
     * Start of the following period, which is the exclusive end of this one.
     */
    public abstract Calendar getNextStart();

    /**
     * The year the summary groups the period under.
     */
    public abstract int getYear();

    public abstract boolean isInFilter(Calendar calendar);
}
