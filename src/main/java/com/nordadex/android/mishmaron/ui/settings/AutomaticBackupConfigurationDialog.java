/*
 * Lets the user configure automatic backups and hands the chosen settings back to the caller
 * through the parent FragmentManager's fragment-result mechanism. onCreateDialog fills four
 * spinners and a time picker from SettingsHelper, though the time may instead come from saved
 * state. updateVisibility then shows only the fields that apply to the selected backup type.
 * Pressing save packs the current widget values into a Result and posts its getBundle output under
 * the request key given to getInstance; the receiver rebuilds a Result from that Bundle and checks
 * hasResult. onSaveInstanceState adds the picked time under KEY_TIME so a recreated dialog keeps
 * an unsaved time.
 */
package com.nordadex.android.mishmaron.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.databinding.DialogAutomaticBackupConfigurationBinding;
import com.nordadex.android.mishmaron.enums.AutomaticBackupCompleteNotificationType;
import com.nordadex.android.mishmaron.enums.AutomaticBackupType;
import com.nordadex.android.mishmaron.enums.DayOfTheWeekType;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class AutomaticBackupConfigurationDialog extends DialogFragment {
    /**
     * Bundle keys shared by the saved instance state (KEY_TIME) and Result's Bundle; getBundle and
     * Result(Bundle) must use the same keys for a round trip to work.
     */
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_DAY_OF_MONTH = "KEY_DAY_OF_MONTH";
    private static final String KEY_DAY_OF_WEEK = "KEY_DAY_OF_WEEK";
    private static final String KEY_TIME = "KEY_TIME";
    private static final String KEY_NOTIFICATION_TYPE = "KEY_NOTIFICATION_TYPE";

    /**
     * Set in onCreateDialog; the type listener, the save button and onSaveInstanceState all read
     * it, so they depend on onCreateDialog having run first.
     */
    private DialogAutomaticBackupConfigurationBinding binding;

    /**
     * Stores the request key in the fragment arguments so it survives recreation; the save button
     * posts its result under this same key.
     */
    public static AutomaticBackupConfigurationDialog getInstance(String requestKey) {
        AutomaticBackupConfigurationDialog fragment = new AutomaticBackupConfigurationDialog();
        Bundle args = new Bundle();
        args.putString("requestKey", requestKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Falls back to an empty key when there are no arguments or no "requestKey" entry.
     */
    private String getRequestKey() {
        return getArguments() != null ? getArguments().getString("requestKey", "") : "";
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        binding = DialogAutomaticBackupConfigurationBinding.inflate(getLayoutInflater());
        // A time saved by onSaveInstanceState wins over the stored setting, so a rotation keeps an
        // edited but unsaved time; with no saved state or no KEY_TIME entry, the stored setting is
        // used.
        Calendar savedTime = savedInstanceState != null ? (Calendar) savedInstanceState.getSerializable(KEY_TIME) : null;
        if (savedTime == null) {
            savedTime = SettingsHelper.getAutomaticBackupTime();
        }

        //Populate automatic backup type
        ArrayAdapter<AutomaticBackupType> typeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, AutomaticBackupType.values());
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.automaticBackupType.setAdapter(typeAdapter);
        final AutomaticBackupType automaticBackupType = SettingsHelper.getAutomaticBackupType();
        // Selecting by ordinal works because the adapter lists AutomaticBackupType.values() in
        // declaration order, so each position equals the ordinal.
        binding.automaticBackupType.setSelection(automaticBackupType.ordinal());
        // Called directly because the selection listener is attached further down; this sets the
        // initial field visibility.
        updateVisibility(automaticBackupType);

        //Populate automatic backup day in month
        List<Integer> dates = new LinkedList<>();
        // Days run only from 1 to 28, so every selectable day exists in every month, February
        // included.
        for (int i = 1; i <= 28; i++) {
            dates.add(i);
        }
        ArrayAdapter<Integer> dateAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dates);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.automaticBackupDate.setAdapter(dateAdapter);
        // Spinner positions are zero-based while days start at 1, so a stored day of 15 selects
        // position 14.
        binding.automaticBackupDate.setSelection(SettingsHelper.getAutomaticBackupDate() - 1);

        //Populate automatic backup weekday
        ArrayAdapter<DayOfTheWeekType> weekdayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, DayOfTheWeekType.values());
        weekdayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.dayOfWeek.setAdapter(weekdayAdapter);
        // Uses the same ordinal-to-position mapping as the type spinner, relying on values()
        // order.
        binding.dayOfWeek.setSelection(SettingsHelper.getAutomaticBackupDayOfWeek().ordinal());

        //Populate automatic backup time
        binding.time.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        // HOUR_OF_DAY gives 0 to 23, which is what the picker takes whether or not it displays the
        // 24-hour format.
        binding.time.setCurrentHour(savedTime.get(Calendar.HOUR_OF_DAY));
        binding.time.setCurrentMinute(savedTime.get(Calendar.MINUTE));

        //Populate completion notification
        ArrayAdapter<AutomaticBackupCompleteNotificationType> notificationAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, AutomaticBackupCompleteNotificationType.values());
        notificationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.notification.setAdapter(notificationAdapter);
        binding.notification.setSelection(SettingsHelper.getAutomaticBackupNotification().ordinal());

        // Changing the type re-runs updateVisibility, so the monthly and weekly fields appear and
        // disappear as the user switches.
        binding.automaticBackupType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the selected item rather than the position, so the cast depends on
                // typeAdapter holding AutomaticBackupType values.
                AutomaticBackupType selection = (AutomaticBackupType) binding.automaticBackupType.getSelectedItem();
                updateVisibility(selection);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Save builds a Result from the widgets' current values and posts its Bundle under the
        // request key. Cancel has no listener, so no result is posted when the user cancels.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.automatic_backup_configuration_title)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.btn_save, (dialog, which) -> getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(
                        (AutomaticBackupType) binding.automaticBackupType.getSelectedItem(),
                        (int) binding.automaticBackupDate.getSelectedItem(),
                        (DayOfTheWeekType) binding.dayOfWeek.getSelectedItem(),
                        TimeHelper.getTime(binding.time),
                        (AutomaticBackupCompleteNotificationType) binding.notification.getSelectedItem()
                ).getBundle()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Focus is cleared before the time is read, so the picker can take in a value still being
     * typed into its fields before TimeHelper.getTime reads it.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        binding.time.clearFocus();
        outState.putSerializable(KEY_TIME, TimeHelper.getTime(binding.time));
    }

    /**
     * Does nothing for null, which getSelectedItem can return. Monthly shows the date, weekly
     * shows the weekday, and any type other than disabled shows time and notification; for
     * example, weekly shows weekday, time and notification but hides the date.
     */
    private void updateVisibility(AutomaticBackupType selection) {
        if (selection != null) {
            UiHelper.setVisibility(binding.automaticBackupDate, selection.equals(AutomaticBackupType.monthly), true);
            UiHelper.setVisibility(binding.automaticBackupDateLabel, selection.equals(AutomaticBackupType.monthly), true);
            UiHelper.setVisibility(binding.dayOfWeek, selection.equals(AutomaticBackupType.weekly), true);
            UiHelper.setVisibility(binding.dayOfWeekLabel, selection.equals(AutomaticBackupType.weekly), true);
            UiHelper.setVisibility(binding.time, !selection.equals(AutomaticBackupType.disabled), true);
            UiHelper.setVisibility(binding.timeLabel, !selection.equals(AutomaticBackupType.disabled), true);
            UiHelper.setVisibility(binding.notification, !selection.equals(AutomaticBackupType.disabled), true);
            UiHelper.setVisibility(binding.notificationLabel, !selection.equals(AutomaticBackupType.disabled), true);
        }
    }

    /**
     * Carries the dialog's choices through a Bundle. The values constructor is used on the sending
     * side, and the Bundle constructor on the receiving side.
     */
    public static class Result {
        /**
         * True only on a Result rebuilt from a Bundle whose "type" entry matches this class's
         * name.
         */
        private boolean hasResult;
        private AutomaticBackupType automaticBackupType;
        /**
         * Day of month from 1 to 28, as offered by the date spinner.
         */
        private int automaticBackupDate;
        private DayOfTheWeekType dayOfTheWeekType;
        private Calendar time;
        private AutomaticBackupCompleteNotificationType notificationType;

        public boolean hasResult() {
            return hasResult;
        }

        public AutomaticBackupType getAutomaticBackupType() {
            return automaticBackupType;
        }

        public int getAutomaticBackupDate() {
            return automaticBackupDate;
        }

        public DayOfTheWeekType getDayOfTheWeekType() {
            return dayOfTheWeekType;
        }

        public Calendar getTime() {
            return time;
        }

        public AutomaticBackupCompleteNotificationType getNotificationType() {
            return notificationType;
        }

        public Result(Bundle data){
            // The class-name tag separates this Result's Bundles from other dialogs' Result
            // classes, which write the same "type" key; on a mismatch every field stays at its
            // default.
            this.hasResult = this.getClass().getName().equals(data.getString("type"));
            if(hasResult){
                this.automaticBackupType = (AutomaticBackupType) data.getSerializable(KEY_TYPE);
                this.automaticBackupDate = data.getInt(KEY_DAY_OF_MONTH);
                this.dayOfTheWeekType = (DayOfTheWeekType) data.getSerializable(KEY_DAY_OF_WEEK);
                this.time = (Calendar) data.getSerializable(KEY_TIME);
                this.notificationType = (AutomaticBackupCompleteNotificationType) data.getSerializable(KEY_NOTIFICATION_TYPE);
            }
        }

        public Result(
                AutomaticBackupType automaticBackupType,
                int automaticBackupDate,
                DayOfTheWeekType dayOfTheWeekType,
                Calendar time,
                AutomaticBackupCompleteNotificationType completeNotificationType) {
            this.automaticBackupType = automaticBackupType;
            this.automaticBackupDate = automaticBackupDate;
            this.dayOfTheWeekType = dayOfTheWeekType;
            this.time = time;
            this.notificationType = completeNotificationType;
        }

        public Bundle getBundle() {
            Bundle data = new Bundle();
            // The tag must be written so that Result(Bundle) on the receiving side accepts the
            // data.
            data.putString("type", this.getClass().getName());
            data.putSerializable(KEY_TYPE, automaticBackupType);
            data.putInt(KEY_DAY_OF_MONTH, automaticBackupDate);
            data.putSerializable(KEY_DAY_OF_WEEK, dayOfTheWeekType);
            data.putSerializable(KEY_TIME, time);
            data.putSerializable(KEY_NOTIFICATION_TYPE, notificationType);
            return data;
        }
    }
}
