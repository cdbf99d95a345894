package com.nordadex.android.mishmaron.utils;

import java.util.Locale;

/**
 * general helper functions related to time management
 */
public class MishmaronTimeHelper {
    private static final String WORK_TIME_FMT="%1$01d:%2$02d";

    // format work hours in [h:mm] format (duration)
    public static String formatWorkHours(long durationInMinutes) {
        // block: show decimal work hours
        if(SettingsHelper.isShiftListViewDecimalHours()) {
            // Decimal hours, for example 90 minutes gives "1.50".
            return String.format(Locale.getDefault(), "%.2f", durationInMinutes / 60f);
        }
        // end-block: show decimal work hours

        long hours = 0;
        // For example, 135 minutes gives 2 hours and 15 minutes, shown as "2:15". Under an hour
        // gives "0:45". Minutes are always two digits.
        if(durationInMinutes >= 60) {
            hours = durationInMinutes / 60;
            durationInMinutes -= hours * 60;
        }
        return String.format(Locale.getDefault(), WORK_TIME_FMT, hours, durationInMinutes);
    }

    // signed version of format work hours; empty for zero
    static public String formatExtraWorkHours(long durationInMinutes) {
        if(durationInMinutes == 0) {
            return "";
        }
        // The sign is split off so the minutes stay positive: -75 gives "-1:15".
        if(durationInMinutes < 0) {
            return "-" + formatWorkHours(-durationInMinutes);
        } else {
            return formatWorkHours(durationInMinutes);
        }
        
    }
}
