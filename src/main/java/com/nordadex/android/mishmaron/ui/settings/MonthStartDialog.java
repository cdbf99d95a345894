/*
 * Lets the user choose the day a working month begins and whether it begins in the previous
 * calendar month, showing a live example range for the current month. onCreateDialog seeds a
 * 1-to-28 day spinner and a checkbox from SettingsHelper. A change to either control calls
 * updateExample, which builds a MonthStartDate through getMonthStartDate and displays the range a
 * WorkingMonthFilter derives from it. On OK, that same getMonthStartDate value is wrapped in a
 * Result whose Bundle is posted under the request key from getInstance.
 */
package com.nordadex.android.mishmaron.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.filter.WorkingMonthFilter;
import com.nordadex.android.mishmaron.databinding.DialogMonthStartBinding;
import com.nordadex.android.mishmaron.utils.MonthStartDate;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class MonthStartDialog extends DialogFragment {
    /**
     * Today's date, set in onCreateDialog; updateExample moves its day of month and passes it to
     * WorkingMonthFilter as the reference date.
     */
    private Calendar currentMonth;

    DialogMonthStartBinding binding;

    public static MonthStartDialog getInstance(String requestKey) {
        MonthStartDialog fragment = new MonthStartDialog();
        Bundle args = new Bundle();
        args.putString("requestKey", requestKey);
        fragment.setArguments(args);
        return fragment;
    }

    private String getRequestKey() {
        return getArguments() != null ? getArguments().getString("requestKey", "") : "";
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        binding = DialogMonthStartBinding.inflate(getLayoutInflater());
        currentMonth = TimeHelper.getCurrentDate();
        MonthStartDate monthStartDate = SettingsHelper.getStartMonthDate();

        //Init selectable days of month (1-28)
        List<Integer> dates = new LinkedList<>();
        for (int i = 1; i <= 28; i++) {
            dates.add(i);
        }
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dates);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.monthStartDate.setAdapter(adapter);
        // Day 1 maps to position 0, so a stored start day of 10 selects position 9.
        binding.monthStartDate.setSelection(monthStartDate.getDayOfMonth() - 1);
        // Checked means the month starts in the previous calendar month, which is the inverse of
        // isOnCurrentMonth.
        binding.startOnPrevMonth.setChecked(!monthStartDate.isOnCurrentMonth());

        binding.exampleMonth.setText(getResources().getString(R.string.working_month_start_date_month_example_fmt, TimeHelper.formatMonthName(currentMonth)));
        // Called once here because the listeners are attached afterwards.
        updateExample();
        binding.monthStartDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                updateExample();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Toggling the box changes what getMonthStartDate returns, so the example has to be
        // redrawn.
        binding.startOnPrevMonth.setOnClickListener(l-> updateExample());

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.settings_start_month_date_title)
                .setView(binding.getRoot())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(getMonthStartDate()).getBundle()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void updateExample() {
        MonthStartDate monthStartDate = getMonthStartDate();
        // With day 1 the previous-month option has no effect, so the checkbox and example are
        // hidden for it.
        boolean visibility = monthStartDate.getDayOfMonth() != 1;
        UiHelper.setVisibility(binding.startOnPrevMonth, visibility, false);
        UiHelper.setVisibility(binding.exampleMonth, visibility, false);
        UiHelper.setVisibility(binding.exampleText, visibility, false);

        // The reference day is 28 for a start in the current month and 1 for a start in the
        // previous month. Since every start day is at most 28, day 28 is never before this month's
        // start, and day 1 is never after a start day that began last month (for example, a start
        // on the 25th of the previous month).
        if (monthStartDate.isOnCurrentMonth()) {
            currentMonth.set(Calendar.DAY_OF_MONTH, 28);
        } else {
            currentMonth.set(Calendar.DAY_OF_MONTH, 1);
        }
        WorkingMonthFilter monthFilter = new WorkingMonthFilter(monthStartDate, currentMonth);
        // Shows the span from the filter's start to the next month's start.
        binding.exampleText.setText(TimeHelper.formatDateRangeNoSameYear(monthFilter.getStart(), monthFilter.getNextStart()));
    }

    private MonthStartDate getMonthStartDate() {
        int date = (int) binding.monthStartDate.getSelectedItem();
        // Day 1 always counts as the current month even if the box is still checked from an
        // earlier choice; for example, day 1 with the box checked yields MonthStartDate(1, true).
        boolean startOnPrevMonth = date != 1 && binding.startOnPrevMonth.isChecked();
        return new MonthStartDate(date, !startOnPrevMonth);
    }

    /**
     * Carries the chosen MonthStartDate as a Serializable under "output"; Result(Bundle) accepts
     * only Bundles tagged with this class's name.
     */
    public static class Result {
        private boolean hasResult;
        private MonthStartDate monthStartDate;

        public boolean hasResult() {
            return hasResult;
        }

        public MonthStartDate getMonthStartDate() {
            return monthStartDate;
        }

        public Result(Bundle data) {
            this.hasResult = this.getClass().getName().equals(data.getString("type"));
            if (this.hasResult) {
                this.monthStartDate = (MonthStartDate) data.getSerializable("output");
            }
        }

        public Result(MonthStartDate monthStartDate) {
            this.monthStartDate = monthStartDate;
        }

        public Bundle getBundle() {
            Bundle data = new Bundle();
            data.putString("type", this.getClass().getName());
            data.putSerializable("output", monthStartDate);
            return data;
        }
    }
}
