/*
 * Holds the shift-type items in LiveData and edits that list in place, returning the index it
 * touched so the adapter can apply the same remove or insert. In-place edits do not call setValue,
 * so observers are not notified of them.
 */
package com.nordadex.android.mishmaron.ui.shiftTypeList;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nordadex.android.mishmaron.database.ShiftType;
import com.nordadex.android.mishmaron.ui.shiftTypeList.data.ShiftTypeItem;

import java.util.List;

public class ShiftTypeListViewModel extends ViewModel {
    final MutableLiveData<List<ShiftTypeItem>> shiftTypeItems = new MutableLiveData<>();

    public ShiftTypeListViewModel() {
        // The list starts as null, and remove and add return -1 until a list is set.
        shiftTypeItems.setValue(null);
    }

    /**
     * Finds the first item whose ShiftType equals the argument, removes it and returns its index,
     * or returns -1 for null input, no list or no match.
     */
    public int remove(ShiftType shiftType) {
        if (shiftType == null) {
            return -1;
        }
        List<ShiftTypeItem> list = shiftTypeItems.getValue();
        if (list == null) {
            return -1;
        }
        int idx = 0;
        for (ShiftTypeItem shiftTypeItem : list) {
            if (shiftTypeItem.getShiftType().equals(shiftType)) {
                list.remove(idx);
                return idx;
            }
            idx++;
        }
        return -1;
    }

    /**
     * Inserts the item in front of the first item whose name sorts after it by String.compareTo,
     * which is case-sensitive. With [A, C], adding B returns 1; an equal name goes after the
     * existing one, and a name sorting last is appended.
     */
    public int add(ShiftTypeItem shiftTypeItem) {
        if (shiftTypeItem == null) {
            return -1;
        }
        List<ShiftTypeItem> list = shiftTypeItems.getValue();
        if (list == null) {
            return -1;
        }

        String newName = shiftTypeItem.getShiftType().getName();
        int pos = 0;
        for (ShiftTypeItem item : list) {
            if (newName.compareTo(item.getShiftType().getName()) < 0) {
                list.add(pos, shiftTypeItem);
                return pos;
            }
            pos++;
        }
        list.add(pos, shiftTypeItem);
        return pos;
    }
}
