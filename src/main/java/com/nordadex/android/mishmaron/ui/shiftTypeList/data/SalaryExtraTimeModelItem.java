/*
 * Pairs a stored extra-time record with edited text; once saveData has run, each getter returns
 * the saved string, and before that it formats the record's own value.
 */
package com.nordadex.android.mishmaron.ui.shiftTypeList.data;

import com.nordadex.android.mishmaron.database.SalaryExtraTime;

import java.util.Locale;

public class SalaryExtraTimeModelItem {
    private SalaryExtraTime salaryExtraTime;
    private String hours;
    private String percentage;

    public SalaryExtraTimeModelItem(SalaryExtraTime salaryExtraTime) {
        this.salaryExtraTime = salaryExtraTime;
    }

    public void saveData(String hours, String percentage) {
        this.hours = hours;
        this.percentage = percentage;
    }

    public String getHours() {
        // With the English locale and two decimals, 1.5 is shown as "1.50" with a dot whatever the
        // device locale.
        return hours == null ? String.format(Locale.ENGLISH, "%.2f", salaryExtraTime.getHours()) : hours;
    }

    public String getPercentage() {
        // The percentage, unlike the hours, is formatted with the device locale.
        return percentage == null ? String.format(Locale.getDefault(), "%d", salaryExtraTime.getPercentage()) : percentage;
    }
}
