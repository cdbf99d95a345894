/*
 * Keeps the edit dialog's extra time parts in a LiveData that outlives the dialog across
 * re-creation. The constructor creates the list empty, so getValue() starts non-null, and setItems
 * clears and refills that same list in place, wrapping each SalaryExtraTime in a
 * SalaryExtraTimeModelItem.
 */
package com.nordadex.android.mishmaron.ui.shiftTypeList;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nordadex.android.mishmaron.database.SalaryExtraTime;
import com.nordadex.android.mishmaron.ui.shiftTypeList.data.SalaryExtraTimeModelItem;

import java.util.LinkedList;
import java.util.List;

public class SalaryConfigurationEditViewModel extends ViewModel {

    final MutableLiveData<List<SalaryExtraTimeModelItem>> items = new MutableLiveData<>();

    public SalaryConfigurationEditViewModel() {
        items.setValue(new LinkedList<>());
    }

    void setItems(List<SalaryExtraTime> list){

        List<SalaryExtraTimeModelItem> items = this.items.getValue();
        items.clear();
        for (SalaryExtraTime salaryExtraTime : list) {
            SalaryExtraTimeModelItem item = new SalaryExtraTimeModelItem(salaryExtraTime);
            items.add(item);
        }
    }
}
