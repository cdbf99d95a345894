/*
 * Binds one ShiftTime to its own inflated row, which has date, start and end buttons, a next-day
 * checkbox and a delete button. Taps open pickers through the given FragmentManager and pass the
 * row index kept in the root view's tag. ShiftEditActivity receives the results and calls
 * onDateSet, onStartTimeSet or onEndTimeSet, which rebuild the Calendars, write them into the
 * ShiftTime and redraw the row. Deletions and checkbox changes to the end time are reported to the
 * listener. update must set the tag before any picker opens, because the tag is cast to Integer.
 */
package com.nordadex.android.mishmaron.ui.shiftEdit;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.nordadex.android.mishmaron.database.ShiftTime;
import com.nordadex.android.mishmaron.databinding.ShiftEditPartBinding;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.ui.dialog.DatePickerFragment;
import com.nordadex.android.ui.dialog.TimePickerFragment;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.io.Serializable;
import java.util.Calendar;

public class ShiftPartWrapper implements Serializable {

    /**
     * Package-private so the activity can add and remove the root view in its container.
     */
    ShiftEditPartBinding binding;
    private ShiftTime shiftTime;

    public ShiftPartWrapper(FragmentManager fragmentManager, LayoutInflater layoutInflater, ShiftTime shiftTime, ShiftPartWrapperListener listener) {
        this.binding = ShiftEditPartBinding.inflate(layoutInflater);
        this.shiftTime = shiftTime;

        populateFields();

        binding.deletePart.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeletePart(this);
            }
        });
        binding.date.setOnClickListener(v -> {
            DatePickerFragment.getInstance(ShiftEditActivity.SHIFT_EDIT_REQUEST_KEY_DATE,
                    shiftTime.getStartTime(), (Integer) binding.getRoot().getTag()).show(fragmentManager, "datePicker");
        });
        binding.startTime.setOnClickListener(v -> {
            TimePickerFragment.getInstance(ShiftEditActivity.SHIFT_EDIT_REQUEST_KEY_START_TIME,
                    shiftTime.getStartTime(), (Integer) binding.getRoot().getTag()).show(fragmentManager, "timePicker");
        });
        binding.endTime.setOnClickListener(v -> {
            Calendar endTimeToEdit = shiftTime.getEndTime();
            if (endTimeToEdit == null) {
                // select current time.
                endTimeToEdit = (Calendar) shiftTime.getStartTime().clone();
                Calendar currentTime = TimeHelper.getCurrentTime();
                endTimeToEdit.set(Calendar.HOUR_OF_DAY, currentTime.get(Calendar.HOUR_OF_DAY));
                endTimeToEdit.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE));
            }
            TimePickerFragment.getInstance(ShiftEditActivity.SHIFT_EDIT_REQUEST_KEY_END_TIME,
                    endTimeToEdit, (Integer) binding.getRoot().getTag()).show(fragmentManager, "timePicker");
        });
        binding.endTimeOnNextDay.setOnClickListener(v -> {
            // Toggling moves the end time one day forward or back; if that puts it before the
            // start, the end time is cleared. Example: start 22:00 on the 5th and end 06:00 on the
            // 6th; unchecking gives 06:00 on the 5th, which is before the start, so the end
            // becomes null.
            Calendar endTimeToSet = (Calendar) shiftTime.getEndTime().clone();
            if (endTimeToSet != null) {
                if (binding.endTimeOnNextDay.isChecked()) {
                    endTimeToSet.add(Calendar.DATE, 1);
                } else {
                    endTimeToSet.add(Calendar.DATE, -1);
                }
                if (endTimeToSet.before(shiftTime.getStartTime())) {
                    endTimeToSet = null;
                }
                try {
                    shiftTime.setEndTime(endTimeToSet);
                    populateFields();
                } catch (UserException e) {
                    Helper.showMessage(e.getMessage());
                }

                if (listener != null) {
                    listener.onEndTimeChanged(this);
                }
            }
        });
    }

    public ShiftTime getShiftTime() {
        return shiftTime;
    }

    void update(int index, boolean enableDelete) {
        // save part index
        binding.getRoot().setTag(index);

        // show/hide delete part
        UiHelper.setVisibility(binding.deletePart, enableDelete, true);
    }

    void onDateSet(int year, int month, int day) {

        // Only the date changes and the time of day is kept; the end time follows through
        // calculateEndTime.
        Calendar newStartTime = (Calendar) shiftTime.getStartTime().clone();
        Calendar endTime = shiftTime.getEndTime();

        newStartTime.set(year, month, day);
        Calendar newEndTime = calculateEndTime(newStartTime, endTime, binding.endTimeOnNextDay.isChecked());
        try {
            shiftTime.setStartTime(newStartTime);
            shiftTime.setEndTime(newEndTime);
            populateFields();
        } catch (UserException e) {
            Helper.showMessage(e.getMessage());
        }
    }

    void onStartTimeSet(int hour, int minute) {
        Calendar newStartTime = (Calendar) shiftTime.getStartTime().clone();
        Calendar endTime = shiftTime.getEndTime();

        newStartTime.set(Calendar.HOUR_OF_DAY, hour);
        newStartTime.set(Calendar.MINUTE, minute);
        Calendar newEndTime = calculateEndTime(newStartTime, endTime, binding.endTimeOnNextDay.isChecked());
        try {
            shiftTime.setStartTime(newStartTime);
            shiftTime.setEndTime(newEndTime);
            populateFields();
        } catch (UserException e) {
            Helper.showMessage(e.getMessage());
        }
    }

    void onEndTimeSet(int hour, int minute) {
        // The end is built on the start date with the chosen time. It moves one day forward if the
        // checkbox is checked, and one more day if it is still before the start, which also checks
        // the box. Example: start 22:00 on the 5th, 06:00 picked, box unchecked: 06:00 on the 5th
        // is earlier, so the end becomes 06:00 on the 6th.
        Calendar newEndTime = (Calendar) shiftTime.getStartTime().clone();
        newEndTime.set(Calendar.HOUR_OF_DAY, hour);
        newEndTime.set(Calendar.MINUTE, minute);
        if (binding.endTimeOnNextDay.isChecked()) {
            newEndTime.add(Calendar.DATE, 1);
        }
        if (newEndTime.before(shiftTime.getStartTime())) {
            newEndTime.add(Calendar.DATE, 1);
            binding.endTimeOnNextDay.setChecked(true);
        }
        try {
            shiftTime.setEndTime(newEndTime);
            populateFields();
        } catch (UserException e) {
            Helper.showMessage(e.getMessage());
        }
    }

    private void populateFields() {
        binding.date.setText(TimeHelper.formatDate(shiftTime.getStartTime(), "---"));
        binding.startTime.setText(TimeHelper.formatTime(shiftTime.getStartTime(), "---"));
        binding.endTime.setText(TimeHelper.formatTime(shiftTime.getEndTime(), "---"));

        // Without an end time the checkbox is disabled and cleared. Otherwise it is checked when
        // the end falls on a different date than the start.
        if (shiftTime.getEndTime() == null) {
            binding.endTimeOnNextDay.setEnabled(false);
            binding.endTimeOnNextDay.setChecked(false);
        } else {
            binding.endTimeOnNextDay.setEnabled(true);
            binding.endTimeOnNextDay.setChecked(!(TimeHelper.isSameDate(shiftTime.getStartTime(), shiftTime.getEndTime())));
        }
    }

    /**
     * Puts the old end's hour and minute on the new start date, adding a day if that is before the
     * start or if the box was checked; a missing end stays null. Example: start moved to 23:00
     * with end 07:00 gives 07:00 the next day.
     */
    private static Calendar calculateEndTime(Calendar newStartTime, Calendar endTime, boolean nextDayCheckBox) {
        if (endTime == null) {
            return null;
        }
        Calendar newEndTime = (Calendar) newStartTime.clone();

        newEndTime.set(Calendar.HOUR_OF_DAY, endTime.get(Calendar.HOUR_OF_DAY));
        newEndTime.set(Calendar.MINUTE, endTime.get(Calendar.MINUTE));
        if (newEndTime.before(newStartTime) || nextDayCheckBox) {
            newEndTime.add(Calendar.DATE, 1);
        }

        return newEndTime;
    }

    /**
     * Implemented by ShiftEditActivity to handle part deletion and end time changes.
     */
    public interface ShiftPartWrapperListener {

        void onDeletePart(ShiftPartWrapper shiftPartWrapper);

        void onEndTimeChanged(ShiftPartWrapper shiftPartWrapper);
    }
}
