/*
 * Adds up all shifts into per-period totals, by working month or working week depending on the
 * summary type setting. Shifts are read in ascending order, and a new SummaryData starts whenever
 * a shift's first start time falls outside the current period's filter. When the run is not
 * canceled, the list goes to summaryDataList, which CreateItemsListRunnable reads to build rows.
 */
package com.nordadex.android.mishmaron.ui.shiftSummary;

import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.filter.Filter;
import com.nordadex.android.mishmaron.database.filter.WorkingMonthFilter;
import com.nordadex.android.mishmaron.database.filter.WorkingWeekFilter;
import com.nordadex.android.mishmaron.enums.ExtraHoursType;
import com.nordadex.android.mishmaron.enums.ShiftSortOrder;
import com.nordadex.android.mishmaron.enums.SummaryType;
import com.nordadex.android.mishmaron.ui.shiftSummary.data.SummaryData;
import com.nordadex.android.mishmaron.utils.MonthStartDate;
import com.nordadex.android.mishmaron.utils.SettingsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LoadSummaryDataRunnable implements Runnable
{
    private ShiftSummaryViewModel viewModel;
    /**
     * Volatile, so a cancel from another thread is seen inside the loop.
     */
    private volatile boolean canceled = false;

    public LoadSummaryDataRunnable(ShiftSummaryViewModel viewModel)
    {
        this.viewModel = viewModel;
    }

    public void cancel()
    {
        canceled = true;
    }

    @Override
    public void run()
    {
        List<SummaryData> dataList = new ArrayList<>();
        // Loaded ascending: CreateItemsListRunnable reverses the data for the descending order.
        ShiftSortOrder sortOrder = ShiftSortOrder.asc;
        List<Shift> shiftList = ShiftDao.getAllAsList(null, sortOrder);
        if (!shiftList.isEmpty())
        {
            Filter filter = null;
            SummaryData data = null;
            // The settings are read once, so every period in one run uses the same values.
            SummaryType summaryType = SettingsHelper.getSummaryType();
            MonthStartDate startMonthDate = SettingsHelper.getStartMonthDate();
            int startWeekDay = SettingsHelper.getFirstDayOfTheWeek().getFirstDayOfTheWeek();
            ExtraHoursType extraHoursType = SettingsHelper.getExtraHoursType();

            for (Shift shift : shiftList)
            {
                // Stops early on cancel; the partial list is then not posted.
                if (canceled)
                {
                    break;
                }

                // Grouping depends on the ascending order; otherwise a period could appear twice.
                // Periods with no shifts get no entry: shifts in periods P1, P1, P3 give P1 with
                // shifts=2 and P3 with shifts=1.
                if ((filter == null) || !filter.isInFilter(shift.getFirstShiftTime().getStartTime()))
                {
                    filter = getFilterForShift(shift.getFirstShiftTime().getStartTime(), summaryType, startMonthDate, startWeekDay);
                    data = new SummaryData(filter);
                    dataList.add(data);
                }

                data.shifts += 1;
                data.workTime += shift.getWorkTimeMinutes();
                data.extraTime += shift.getExtraTimeMinutes(extraHoursType);
                data.salary += shift.getSalary();
                // Uses the getter that treats missing expenses as zero.
                data.expenses += shift.getExpensesNullAsZero();
            }
        }

        if (!canceled)
        {
            viewModel.summaryDataList.postValue(dataList);
        }
    }

    /**
     * Any summary type other than monthly gets a weekly filter that starts on the configured first
     * day of the week.
     */
    private Filter getFilterForShift(Calendar calendar, SummaryType summaryType, MonthStartDate startMonthDate, int startWeekDay)
    {
        Filter filter;

        if (SummaryType.monthly.equals(summaryType))
        {
            filter = new WorkingMonthFilter(startMonthDate, calendar);
        }
        else
        {
            filter = new WorkingWeekFilter(startWeekDay, calendar);
        }
        return filter;
    }
}
