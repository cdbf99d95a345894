/*
 * Keeps the summary data and the built list items in LiveData so they outlive view recreation. The
 * sort order is not kept here but read from and written to ScalarDao, and it is static so the
 * fragment can check it inside the undo action. Reversing the order saves the new value and
 * republishes the current data so observers rebuild.
 */
package com.nordadex.android.mishmaron.ui.shiftSummary;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.enums.ShiftSortOrder;
import com.nordadex.android.mishmaron.ui.shiftSummary.data.SummaryData;
import com.nordadex.android.mishmaron.ui.shiftSummary.data.SummaryItem;
import com.nordadex.android.mishmaron.ui.shiftSummary.data.SummaryListItem;

import java.util.List;

public class ShiftSummaryViewModel extends ViewModel {
    private static final String SHIFT_SUMMARY_SORT_ORDER = "ShiftSummarySortOrder";

    /**
     * Null is the reload signal for the fragment's observer; non-null is loaded data ready to be
     * turned into items.
     */
    final MutableLiveData<List<SummaryData>> summaryDataList = new MutableLiveData<>();
    final MutableLiveData<List<SummaryListItem>> summaryListItems = new MutableLiveData<>();

    public ShiftSummaryViewModel() {
        // Setting null explicitly marks the value as set, so the first observer receives null and
        // starts the initial load.
        summaryDataList.setValue(null);
    }

    void reverseOrder() {
        ShiftSortOrder sortOrder = getSortOrder();
        sortOrder = ShiftSortOrder.asc.equals(sortOrder) ? ShiftSortOrder.desc : ShiftSortOrder.asc;
        ScalarDao.set(SHIFT_SUMMARY_SORT_ORDER, sortOrder.name());
        // Republishing the same list notifies observers again, so the fragment rebuilds items in
        // the new order without reloading.
        summaryDataList.setValue(summaryDataList.getValue());
    }

    /**
     * Compares by identity and counts every item, not just SummaryItems, so the result is an
     * adapter position; -1 when the data is not present.
     */
    int getPosition(SummaryData summaryData) {
        int position = 0;
        for (SummaryListItem item : summaryListItems.getValue()) {
            if (item instanceof SummaryItem) {
                SummaryItem summaryItem = (SummaryItem) item;
                if (summaryItem.getSummaryData() == summaryData) {
                    return position;
                }
            }
            position++;
        }
        return -1;
    }

    public static ShiftSortOrder getSortOrder() {
        // No stored value gives ascending. An unparseable value is logged and also gives
        // ascending.
        String sortOrderStr = ScalarDao.get(SHIFT_SUMMARY_SORT_ORDER);
        if (sortOrderStr != null) {
            try {
                return ShiftSortOrder.valueOf(sortOrderStr);
            } catch (IllegalArgumentException ex) {
                Logger.error("Failed to parse sort order for: %s", sortOrderStr);
            }
        }
        return ShiftSortOrder.asc;
    }
}
