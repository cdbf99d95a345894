/*
 * Inflates one editable hours and percentage row for an extra-time model item and fills it from
 * that item's current strings. A tap on the delete button hands this wrapper to the listener, so
 * the owner can detach the row with removeFrom. The owner reads the field text, sets and checks
 * errors, and calls saveData to copy the text back into the model item, so the values outlive this
 * view.
 */
package com.nordadex.android.mishmaron.ui.shiftTypeList.data;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.nordadex.android.mishmaron.databinding.SalaryConfigurationPartBinding;
import com.nordadex.android.ui.UiHelper;

public class SalaryPartWrapper {
    private SalaryConfigurationPartBinding binding;
    private SalaryExtraTimeModelItem salaryExtraTimeModelItem;

    public SalaryPartWrapper(LayoutInflater inflater, SalaryExtraTimeModelItem salaryExtraTimeModelItem, SalaryPartWrapperListener listener) {
        this.salaryExtraTimeModelItem = salaryExtraTimeModelItem;
        // Inflated without a parent; the row appears only once addTo attaches its root.
        this.binding = SalaryConfigurationPartBinding.inflate(inflater);
        this.binding.percentage.setText(salaryExtraTimeModelItem.getPercentage());
        this.binding.hours.setText(salaryExtraTimeModelItem.getHours());
        this.binding.deletePart.setOnClickListener(v -> {
            // With a null listener, delete taps do nothing.
            if (listener != null) {
                listener.onDeletePart(this);
            }
        });
    }

    public SalaryExtraTimeModelItem getSalaryExtraTimeModelItem() {
        return salaryExtraTimeModelItem;
    }

    public String getHours() {
        return UiHelper.getText(binding.hours.getText());
    }

    public void setHoursError(String hoursError) {
        binding.hours.setError(hoursError);
    }

    public boolean hasHoursError() {
        // Reports whatever error was last set on the field; passing null to setHoursError clears
        // it and makes this false.
        return binding.hours.getError() != null;
    }

    public String getPercentage() {
        return UiHelper.getText(binding.percentage.getText());
    }

    public void setPercentageError(String percentageError) {
        binding.percentage.setError(percentageError);
    }

    public boolean hasPercentageError() {
        // Reports whatever error was last set on the field; passing null to setPercentageError
        // clears it and makes this false.
        return binding.percentage.getError() != null;
    }

    public void addTo(ViewGroup parentView) {
        parentView.addView(binding.getRoot());
    }

    public void removeFrom(ViewGroup parentView) {
        parentView.removeView(binding.getRoot());
    }

    public void enableDelete(boolean enabled) {
        // Lets the owner hide the delete button, for example on a row that must not be removed.
        UiHelper.setVisibility(binding.deletePart, enabled, true);
    }

    public void saveData() {
        // Stores the current field text in the model item, so from then on its getters return this
        // text instead of the record's values.
        salaryExtraTimeModelItem.saveData(getHours(), getPercentage());
    }

    public interface SalaryPartWrapperListener {
        void onDeletePart(SalaryPartWrapper wrapper);
    }
}
