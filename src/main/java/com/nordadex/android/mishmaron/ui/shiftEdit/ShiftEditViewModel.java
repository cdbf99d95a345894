/*
 * Holds the shift being edited and whether extra parts may be added, so both outlive activity
 * recreation; the multi-part flag starts from the app setting.
 */
package com.nordadex.android.mishmaron.ui.shiftEdit;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.utils.SettingsHelper;

public class ShiftEditViewModel extends ViewModel {

    final MutableLiveData<Shift> shift = new MutableLiveData<>();
    final MutableLiveData<Boolean> enableMultiParts = new MutableLiveData<>();

    public ShiftEditViewModel() {
        enableMultiParts.setValue(SettingsHelper.isMultiPartsAllow());
    }
}
