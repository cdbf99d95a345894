/*
 * Builds the CSV export of shifts as one string: a header row whose columns depend on export
 * settings, then a row for each shift matching the filter in ascending order, optionally followed
 * by one row per part. getCSV and addLine decide each column from the same flags in the same
 * order, so a column change has to be made in both to keep rows aligned with the header. Every
 * cell goes through addValue, which writes the separator and quotes values that contain commas.
 */
package com.nordadex.android.mishmaron.utils;

import android.text.format.DateFormat;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.ShiftTime;
import com.nordadex.android.mishmaron.database.filter.Filter;
import com.nordadex.android.mishmaron.enums.ShiftSortOrder;
import com.nordadex.android.utils.Helper;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ExportHelper {

    public static String getCSV(Filter filter) {
        // The salary column appears only when salary export and salary calculation are both
        // enabled.
        boolean showSalary = SettingsHelper.isExportSalary() && SettingsHelper.isSalaryEnableCalculation();
        boolean showExpenses = SettingsHelper.isExpensesAllow();
        boolean showComments = SettingsHelper.isExportComments();
        boolean splitTime = SettingsHelper.isExportSplitTime();

        StringBuilder builder = new StringBuilder();

        //---------------add title----------------------------

        //enter/exit
        if (splitTime) {
            addValue(builder, Helper.getContext().getString(R.string.export_title_enter_date), false);
            addValue(builder, Helper.getContext().getString(R.string.export_title_enter_time), false);
            addValue(builder, Helper.getContext().getString(R.string.export_title_exit_date), false);
            addValue(builder, Helper.getContext().getString(R.string.export_title_exit_time), false);
        } else {
            addValue(builder, Helper.getContext().getString(R.string.export_title_enter), false);
            addValue(builder, Helper.getContext().getString(R.string.export_title_exit), false);
        }

        //shift-type
        addValue(builder, Helper.getContext().getString(R.string.export_title_shift_type), false);

        //break-time
        addValue(builder, Helper.getContext().getString(R.string.export_title_break_time), false);

        //worktime
        addValue(builder, Helper.getContext().getString(R.string.export_title_work_time), false);

        //salary + expenses
        if (showSalary) {
            addValue(builder, Helper.getContext().getString(R.string.export_title_salary), false);
        }
        if (showExpenses) {
            addValue(builder, Helper.getContext().getString(R.string.export_title_expenses), false);
        }

        //parts-count + comments
        addValue(builder, Helper.getContext().getString(R.string.export_title_parts_count), !showComments);
        if (showComments) {
            addValue(builder, Helper.getContext().getString(R.string.export_title_comments), true);
        }

        //-----------------add each shift-----------------------
        for (Shift shift : ShiftDao.getAllAsList(filter, ShiftSortOrder.asc)) {
            // A shift needs at least one time, since its summary row runs from the first part's
            // start to the last part's end.
            List<ShiftTime> shiftTimeList = shift.getSortedShiftTimeList();
            addLine(showSalary, showExpenses, showComments, splitTime, builder,
                    shiftTimeList.get(0).getStartTime(),
                    shiftTimeList.get(shiftTimeList.size() - 1).getEndTime(),
                    shift, shift.getWorkTimeMinutes(), shift.getSalary(), shift.getExpensesNullAsZero(),
                    String.valueOf(shiftTimeList.size()),
                    ExportHelper.ConvertToSingleLine(shift.getComments()));

            //if more than one time add all times
            if (shiftTimeList.size() > 1 && SettingsHelper.isExportShiftParts()) {
                // Part rows leave shift type, break, salary, expenses and parts count empty and
                // put a label numbered 1, 2, ... in the comments column; with comments off the
                // label is not written.
                int i = 1;
                for (ShiftTime time : shiftTimeList) {
                    addLine(showSalary, showExpenses, showComments, splitTime, builder,
                            time.getStartTime(), time.getEndTime(),
                            null, time.getWorkTimeMinutes(), null, 0, "",
                            String.format(Helper.getContext().getString(R.string.export_part_number_fmt), i++));
                }
            }
        }

        return builder.toString();
    }

    private static void addLine(boolean showSalary, boolean showExpenses, boolean showComments, boolean splitTime,
                                StringBuilder builder,
                                Calendar startTime, Calendar endTime,
                                Shift shift, long workTimeMin, Double salary, double expenses, String partsCount, String comments) {
        //enter/exit
        if (splitTime) {
            addValue(builder, formatDate(startTime), false);
            addValue(builder, formatTime(startTime), false);
            addValue(builder, formatDate(endTime), false);
            addValue(builder, formatTime(endTime), false);
        } else {
            addValue(builder, formatDateTime(startTime), false);
            addValue(builder, formatDateTime(endTime), false);
        }

        // A null shift marks a part row.
        if (shift == null) {
            //shift-type
            addValue(builder, null, false);
            //break-time
            addValue(builder, null, false);
        } else {
            //shift-type
            addValue(builder, shift.getShiftType().getName(), false);

            //break-time
            int breakMinutes = shift.getBreakTimeNullAsZero();
            // A break of zero is written as an empty cell rather than 0.
            addValue(builder, breakMinutes > 0 ? String.format(Locale.getDefault(), "%d", breakMinutes) : null, false);
        }

        //worktime
        if (endTime == null) {
            // With no end time, the end cells are empty too, because the formatters return null
            // for a null Calendar.
            addValue(builder, null, false);
        } else {
            addValue(builder, MishmaronTimeHelper.formatWorkHours(workTimeMin), false);
        }

        //salary/expenses
        if (showSalary) {
            // A null salary is blank but 0 prints 0.00, while expenses of exactly 0 are blank.
            if (salary == null) {
                addValue(builder, "", false);
            } else {
                // The default locale sets the decimal separator: 12.5 becomes 12,50 where commas
                // are used, and addValue then quotes it so it stays one cell.
                addValue(builder, String.format(Locale.getDefault(), "%.2f", salary), false);
            }
        }
        if (showExpenses) {
            if (Double.compare(expenses, 0) == 0) {
                addValue(builder, "", false);
            } else {
                addValue(builder, String.format(Locale.getDefault(), "%.2f", expenses), false);
            }
        }

        //parts-count + comments
        addValue(builder, partsCount, !showComments);
        if (showComments) {
            addValue(builder, comments, true);
        }
    }

    /**
     * Date and time follow the device's user format settings, joined by a space; a null Calendar
     * gives null, which addValue writes as an empty cell.
     */
    private static String formatDateTime(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return DateFormat.getDateFormat(Helper.getContext()).format(calendar.getTime()) + " " +
                DateFormat.getTimeFormat(Helper.getContext()).format(calendar.getTime());
    }

    private static String formatDate(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return DateFormat.getDateFormat(Helper.getContext()).format(calendar.getTime());
    }

    private static String formatTime(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return DateFormat.getTimeFormat(Helper.getContext()).format(calendar.getTime());
    }

    /**
     * Trims first, then replaces CRLF before a lone LF, so a Windows line break becomes a single
     * space rather than two.
     */
    private static String ConvertToSingleLine(String value) {
        if (value == null) {
            return null;
        }
        return value.trim().replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\t", " ");
    }

    /**
     * A null value still writes its separator, so later columns keep their positions. A value
     * containing a comma is quoted with inner quotes doubled, so a,"b becomes "a,""b". Each cell
     * is followed by a comma, or by a newline when it ends the row.
     */
    private static void addValue(StringBuilder stringBuilder, String value, boolean endOfLine) {
        if (value != null) {
            if (value.contains(",")) {
                value = "\"" + value.replace("\"", "\"\"") + "\"";
            }
            stringBuilder.append(value);
        }
        if (endOfLine) {
            stringBuilder.append('\n');
        } else {
            stringBuilder.append(',');
        }
    }
}
