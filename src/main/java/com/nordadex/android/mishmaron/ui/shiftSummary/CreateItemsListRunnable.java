/*
 * Builds the summary screen's display rows from the view model's summary data, placing a year
 * title before each run of periods from the same year. When the sort setting is descending, it
 * reverses the order on a copy of the data first. The resulting list goes to summaryListItems with
 * postValue, which makes it usable from a background thread.
 */
package com.nordadex.android.mishmaron.ui.shiftSummary;

import android.content.Context;

import com.nordadex.android.mishmaron.enums.ShiftSortOrder;
import com.nordadex.android.mishmaron.ui.shiftSummary.data.SummaryData;
import com.nordadex.android.mishmaron.ui.shiftSummary.data.SummaryItem;
import com.nordadex.android.mishmaron.ui.shiftSummary.data.SummaryListItem;
import com.nordadex.android.mishmaron.ui.shiftSummary.data.SummaryTitleItem;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CreateItemsListRunnable implements Runnable
{
    private ShiftSummaryViewModel viewModel;
    private Context context;
    private SummaryItem.SummaryItemAction summaryItemAction;
    /**
     * Volatile, so a cancel from another thread is seen by run.
     */
    private volatile boolean canceled = false;

    public CreateItemsListRunnable(ShiftSummaryViewModel viewModel, Context context, SummaryItem.SummaryItemAction summaryItemAction)
    {
        this.viewModel = viewModel;
        this.context = context;
        this.summaryItemAction = summaryItemAction;
    }

    public void cancel()
    {
        canceled = true;
    }

    @Override
    public void run()
    {
        List<SummaryListItem> listItems = new LinkedList<>();
        List<SummaryData> dataList = viewModel.summaryDataList.getValue();

        if ((dataList != null) && (dataList.size() > 0))
        {
            // The data is loaded in ascending order; reversing a copy leaves the list held by the
            // LiveData unchanged.
            if ((dataList.size() > 1) && ShiftSortOrder.desc.equals(ShiftSummaryViewModel.getSortOrder()))
            {
                dataList = new LinkedList<>(dataList);
                Collections.reverse(dataList);
            }

            // Starting at 0 makes the first entry always get a title. For example, years 2023,
            // 2023, 2024 give: title 2023, two items, title 2024, one item.
            int lastYear = 0;
            for (SummaryData data : dataList)
            {
                int year = data.filter.getYear();
                if (lastYear != year)
                {
                    listItems.add(new SummaryTitleItem(String.valueOf(year)));
                    lastYear = year;
                }

                listItems.add(new SummaryItem(context, summaryItemAction, data));
            }
        }

        // Cancellation is checked only here, so a canceled run still builds the list but never
        // posts it.
        if (!canceled)
        {
            viewModel.summaryListItems.postValue(listItems);
        }
    }
}
