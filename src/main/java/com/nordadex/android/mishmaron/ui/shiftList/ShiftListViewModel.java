/*
 * Holds the current period filter and the loaded shifts for one list screen; setting a new filter
 * clears the shifts, so observers see null until a fresh load arrives.
 */
package com.nordadex.android.mishmaron.ui.shiftList;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.filter.Filter;

import java.util.Collections;
import java.util.List;

public class ShiftListViewModel extends ViewModel {

    final MutableLiveData<Filter> filter = new MutableLiveData<>();
    final MutableLiveData<List<Shift>> shifts= new MutableLiveData<>();

    void updateFilter(Filter newFilter) {
        filter.setValue(newFilter);
        shifts.setValue(null);
    }

    /**
     * Reverses the loaded list in place and publishes the same object again. It returns false when
     * nothing is loaded or there are fewer than two shifts.
     */
    boolean reverseShifts() {
        List<Shift> list_shifts = shifts.getValue();
        if (list_shifts != null && list_shifts.size() > 1) {
            Collections.reverse(list_shifts);
            shifts.setValue(list_shifts);
            return true;
        }
        else {
            return false;
        }
    }

}
