/*
 * Plain mutable holder of one period's totals, plus the filter whose name labels that period in
 * the list.
 */
package com.nordadex.android.mishmaron.utils.list.summary;

import com.nordadex.android.mishmaron.database.filter.Filter;

public class Summary {
    public int shifts;
    public long workTime;
    public long extraTime;
    public double salary;
    public double expenses;
    public Filter filter;

    public Summary() {}
}
