/*
 * Holds one summary row: the filter that names the period, plus its shift count, work and extra
 * time, salary and expenses totals.
 */
package com.nordadex.android.mishmaron.ui.shiftSummary.data;

import com.nordadex.android.mishmaron.database.filter.Filter;

public class SummaryData {
    public Filter filter;
    public int  shifts;
    public long workTime;
    public long extraTime;
    public double salary;
    public double expenses;

    public SummaryData(Filter filter) {
        this.filter = filter;
    }
}
