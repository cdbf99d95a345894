/*
 * Shows the application settings as a list of rows and keeps each row in step with the stored
 * values. onCreate binds the rows in initFields, and populateFields rewrites every row from
 * SettingsHelper and the DAOs; it runs in onResume and after every change. Clicks reach
 * onSettingsClick, which either stores a checkbox value directly or opens a dialog fragment or
 * activity; the dialogs save their value and then call populateFields on the host. Google Drive
 * setup goes through a sign-out, a sign-in intent, onActivityResult and a background task. Storage
 * permission requests go through onRequestPermissionsResult and permissionDialogResult.
 */
package com.nordadex.android.mishmaron;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.database.AbstractDao;
import com.nordadex.android.mishmaron.database.HourlyRateDao;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.database.ShiftTypeDao;
import com.nordadex.android.mishmaron.database.filter.AbstractWorkingFilter;
import com.nordadex.android.mishmaron.database.filter.WorkingMonthFilter;
import com.nordadex.android.mishmaron.enums.AutomaticBackupCompleteNotificationType;
import com.nordadex.android.mishmaron.enums.AutomaticBackupType;
import com.nordadex.android.mishmaron.enums.DayOfTheWeekType;
import com.nordadex.android.mishmaron.enums.ExtraHoursType;
import com.nordadex.android.mishmaron.enums.FirstDayOfTheWeekType;
import com.nordadex.android.mishmaron.enums.SummaryType;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.ui.SettingsBasic;
import com.nordadex.android.mishmaron.ui.SettingsCheckBox;
import com.nordadex.android.mishmaron.ui.dialog.FileBrowserFragment;
import com.nordadex.android.mishmaron.utils.AutomaticBackupHelper;
import com.nordadex.android.mishmaron.utils.DriveServiceHelper;
import com.nordadex.android.mishmaron.utils.FormatHelper;
import com.nordadex.android.mishmaron.utils.MonthStartDate;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;
import com.nordadex.android.mishmaron.widget.WidgetHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.ui.dialog.ListEnumSelection;
import com.nordadex.android.ui.dialog.PermissionDialog;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity for viewing and changing application settings.
 */
public class SettingsActivity
        extends AppCompatActivity
        implements
        ListEnumSelection.ListEnumSelectionListener,
        FileBrowserFragment.FileBrowserSelectionListener,
        PermissionDialog.PermissionDialogListener {

    /**
     * Used only with startActivityForResult and checked in onActivityResult. It shares the value 1
     * with the selection and permission codes below, but those come back through different
     * callbacks, so the codes never meet.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1;

    /**
     * Passed to ListEnumSelection and FileBrowserFragment and routed back through onEnumSelected
     * or onFileBrowserSelected. Each value must stay distinct within its callback.
     */
    private static final int REQUEST_CODE_EXTRA_HOURS_TYPE = 1;
    private static final int REQUEST_CODE_DEFAULT_BACKUP_DIR = 2;
    private static final int REQUEST_CODE_SUMMARY_TYPE = 3;
    private static final int REQUEST_CODE_FIRST_DAY_OF_THE_WEEK = 4;

    /**
     * Request code for the storage permission. onRequestPermissionsResult compares only its low 16
     * bits, so a returned code with higher bits set still lands in this case but takes the
     * explanation branch.
     */
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1;
    // Added to a permission request code when the explanation is shown from the activity.
    private static final int REQUEST_CODE_REQUEST_OFFSET = 0x100;

    /**
     * Tags under which the dialogs are added to the support FragmentManager; the other dialogs use
     * literal tag strings.
     */
    private static final String FRAGMENT_TAG_PICK_EXTRA_HOURS_TYPE = "ExtraHoursType";
    private static final String FRAGMENT_TAG_PICK_BACKUP_DIR = "DefaultBackupDir";

    /**
     * Rows of the settings layout, bound once in initFields and null until onCreate has run.
     * populateFields writes their state and onSettingsClick reads it.
     */
    private SettingsCheckBox salaryEnableCalculation;
    private SettingsBasic salaryHourlyRate;
    private SettingsBasic advancedHourlyRate;
    private SettingsBasic extraHoursType;
    private SettingsCheckBox copyToGoogleDrive;
    private SettingsCheckBox deleteOldGoogleDriveFiles;
    private SettingsBasic automaticBackupConfiguration;
    private SettingsCheckBox enableUpdateExit;
    private SettingsBasic multiPartsMaxBreak;
    private SettingsBasic firstDayOfTheWeek;

    /**
     * startMonthDate is enabled only while the summary type is monthly, and firstDayOfTheWeek only
     * while it is weekly; populateFields enforces both.
     */
    private SettingsBasic summaryType;
    private SettingsBasic startMonthDate;

    /**
     * Checkbox rows whose checked state is written straight to SettingsHelper in onSettingsClick;
     * populateFields restores them from storage.
     */
    private SettingsCheckBox shiftListViewCompactDate;
    private SettingsCheckBox shiftListViewDecimalHours;
    private SettingsCheckBox shiftListViewParts;
    private SettingsCheckBox shiftListViewComments;
    private SettingsCheckBox exportSalary;
    private SettingsCheckBox multiPartsAllow;
    private SettingsCheckBox exportShiftParts;
    private SettingsCheckBox exportComments;
    private SettingsCheckBox exportSplitTime;

    /**
     * Applies a Google Drive account choice off the UI thread behind a blocking progress dialog.
     * With no parameter it clears the stored account; with one email it makes sure the Drive base
     * folder exists and then stores the email. The outcome reaches onPostExecute as a returned
     * exception instead of a thrown one.
     */
    private class SetGoogleAccountAsyncTask extends AsyncTask<String, Void, Exception> {

        private ProgressDialog progressDialog;

        @Override
        protected Exception doInBackground(String... params) {
            try {
                String accountEmail;
                // A null or empty parameter list means "remove the account"; more than one email
                // is rejected.
                if (params == null || params.length == 0) {
                    accountEmail = null;
                } else if (params.length == 1) {
                    accountEmail = params[0];
                } else {
                    // Caught below and handed to onPostExecute like any other failure.
                    throw new IllegalStateException("Multiple accounts define");
                }

                if (accountEmail == null) {
                    SettingsHelper.setBackupGoogleDriveAccount(null);
                    Logger.info("Google account removed.");
                } else {
                    // The folder lookup runs before the email is stored, so if it throws, the
                    // catch is reached and the previously stored account is left unchanged.
                    DriveServiceHelper driveServiceHelper = new DriveServiceHelper(SettingsActivity.this);
                    driveServiceHelper.getBaseFolderId();
                    SettingsHelper.setBackupGoogleDriveAccount(accountEmail);
                    Logger.info("'Shift Logger' directory created or found.");
                }
                // Null signals success to onPostExecute.
                return null;
            } catch (Exception e) {
                Logger.error(e, "Error setting Google account.");
                // Returning the exception moves the error report onto the UI thread, where
                // onPostExecute shows its message.
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception exception) {
            try {
                // Dismissed first so the progress dialog closes on both success and failure.
                progressDialog.dismiss();
                if (exception == null) {
                    // Refreshes the rows so the Drive checkbox becomes checked, because
                    // populateFields checks it exactly when an account is stored.
                    populateFields();
                } else {
                    Helper.showMessage(exception.getMessage());
                }
            } catch (Exception e) {
                // Errors while updating the screen are logged, not thrown from the callback.
                Logger.error(e, "Error updating view!");
            }
        }

        @Override
        protected void onPreExecute() {
            Resources resources = getResources();
            final String title = resources.getString(R.string.google_drive_init_title);

            // Indeterminate and not cancelable: the user cannot dismiss it while the Drive work is
            // still running.
            progressDialog = ProgressDialog.show(SettingsActivity.this, null, title, true, false);
        }
    }

    /**
     * Offers to open the shift type screen after an hourly rate is saved. Its "do not show again"
     * choice is stored under the ScalarDao key "SettingsIgnoreSalaryMessage", which
     * SalaryHourlyRateAlert reads before showing this dialog.
     */
    public static class SalaryConfigurationAlert extends DialogFragment {
        private CheckBox doNotShowAgain;

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.padding_do_not_show_again, null);
            doNotShowAgain = (CheckBox) view.findViewById(R.id.do_not_show_again);

            // The checkbox state survives recreation under the class name key; when there is no
            // saved state, it starts unchecked.
            boolean checked = savedInstanceState != null &&
                    savedInstanceState.getBoolean(SalaryConfigurationAlert.class.getName());
            doNotShowAgain.setChecked(checked);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.settings_salary_hourly_rate_title)
                    .setMessage(R.string.settings_salary_hourly_rate_update_shift_type_message)
                    .setView(view)
                    .setPositiveButton(R.string.btn_update, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Both buttons only ever set the flag to true when the box is ticked;
                            // nothing here clears it again.
                            if (doNotShowAgain.isChecked()) {
                                ScalarDao.set("SettingsIgnoreSalaryMessage", true);
                            }
                            Intent intent = new Intent(getActivity(), ShiftTypeActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (doNotShowAgain.isChecked()) {
                                ScalarDao.set("SettingsIgnoreSalaryMessage", true);
                            }
                        }
                    });

            return builder.create();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            String key = SalaryConfigurationAlert.class.getName();
            // Saves false if the dialog view was never created, so restoring always finds a
            // boolean.
            outState.putBoolean(key, this.doNotShowAgain != null && this.doNotShowAgain.isChecked());
        }
    }

    /**
     * Edits the current hourly rate. The text comes from HourlyRateDao, or from the saved state
     * after recreation, so unsaved typing survives a rotation.
     */
    public static class SalaryHourlyRateAlert extends DialogFragment {
        private EditText input;

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            this.input = new EditText(getActivity());
            // Numeric keyboard that allows a decimal point.
            this.input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            if (savedInstanceState == null) {
                this.input.setText(FormatHelper.format(HourlyRateDao.getCurrentRate()));
            } else {
                this.input.setText(savedInstanceState.getString(SalaryHourlyRateAlert.class.getName()));
            }
            this.input.setTextColor(getResources().getColorStateList(R.color.dialog_text_color));

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.settings_salary_hourly_rate_title)
                    .setMessage(R.string.settings_salary_hourly_rate_prompt_info)
                    .setView(this.input)
                    .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                        try {
                            // Parsing and saving can raise UserException, which is caught below
                            // and shown as a message. The rate may be null, and the later checks
                            // allow for that.
                            Double rate = FormatHelper.getDouble(input.getText().toString());
                            HourlyRateDao.saveCurrentRate(rate);
                            // Inside SettingsActivity the rows are refreshed and the shift type
                            // prompt may follow. Under any other host, a non-null rate only
                            // switches salary calculation on.
                            if (getActivity() instanceof SettingsActivity) {
                                ((SettingsActivity) getActivity()).populateFields();
                                boolean ignoreMissingRateMessage = ScalarDao.getBoolean(
                                        "SettingsIgnoreSalaryMessage", false);
                                // The prompt appears only when the user has not opted out, a rate
                                // was actually set, and no shift type has salary calculation yet.
                                if (!ignoreMissingRateMessage &&
                                        rate != null &&
                                        !ShiftTypeDao.hasTypeWithSalaryCalculation()) {
                                    SalaryConfigurationAlert dialog1 = new SalaryConfigurationAlert();
                                    dialog1.show(getActivity().getSupportFragmentManager(), "SalaryConfigurationAlert");
                                }
                            } else if (rate != null) {
                                // Outside the settings screen - enable salary calculation when rate defined.
                                SettingsHelper.setSalaryEnableCalculation(true);
                            }
                        } catch (UserException e) {
                            Helper.showMessage(e.getMessage());
                        }
                    })
                    .setNegativeButton(android.R.string.no, null);

            return builder.create();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Stores an empty string when the input was never built, so restoring sets empty text
            // instead of failing.
            String data = this.input != null ? this.input.getText().toString() : "";
            outState.putString(SalaryHourlyRateAlert.class.getName(), data);
        }
    }

    /**
     * Configures automatic backup: type, day of month (1..28), weekday, time and completion
     * notification. Which fields are visible depends on the chosen type. The Save button is
     * rewired in onStart so that a permission request or an error leaves the dialog open. The
     * stored values are written in one global transaction.
     */
    public static class AutomaticBackupConfigurationAlert extends DialogFragment {
        /**
         * Bundle keys for the values being edited, read back in onCreateDialog after recreation.
         */
        private static final String KEY_TYPE = "KEY_TYPE";
        private static final String KEY_DAY_OF_MONTH = "KEY_DAY_OF_MONTH";
        private static final String KEY_DAY_OF_WEEK = "KEY_DAY_OF_WEEK";
        private static final String KEY_TIME = "KEY_TIME";
        private static final String KEY_NOTIFICATION_TYPE = "KEY_NOTIFICATION_TYPE";

        private Spinner automaticBackupType;

        private View automaticBackupDatePart;
        private Spinner automaticBackupDate;

        private View dayOfWeekPart;
        private Spinner dayOfWeek;

        private LinearLayout timePart;
        private TimePicker time;

        private View notificationPart;
        private Spinner notification;

        /**
         * Monthly shows only the day-of-month part and weekly only the weekday part. Time and
         * notification show for every type except disabled. A null type leaves the visibility as
         * it is.
         */
        private void updateVisibility(AutomaticBackupType type) {
            if (type != null) {
                UiHelper.setVisibility(
                        this.automaticBackupDatePart,
                        type.equals(AutomaticBackupType.monthly),
                        true);
                UiHelper.setVisibility(
                        this.dayOfWeekPart,
                        type.equals(AutomaticBackupType.weekly),
                        true);
                UiHelper.setVisibility(
                        this.timePart,
                        !type.equals(AutomaticBackupType.disabled), true);
                UiHelper.setVisibility(
                        this.notificationPart,
                        !type.equals(AutomaticBackupType.disabled), true);

            }
        }

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AutomaticBackupType selectedType;
            int selectedDate;
            DayOfTheWeekType selectedDayOfWeekType;
            Calendar selectedTime;
            AutomaticBackupCompleteNotificationType selectedNotificationType;
            // Fresh dialogs start from the stored settings; recreated ones start from what the
            // user had selected before.
            if (savedInstanceState == null) {
                selectedType = SettingsHelper.getAutomaticBackupType();
                selectedDate = SettingsHelper.getAutomaticBackupDate();
                selectedDayOfWeekType = SettingsHelper.getAutomaticBackupDayOfWeek();
                selectedTime = SettingsHelper.getAutomaticBackupTime();
                selectedNotificationType = SettingsHelper.getAutomaticBackupNotification();
            } else {
                selectedType = (AutomaticBackupType) savedInstanceState.getSerializable(KEY_TYPE);
                selectedDate = savedInstanceState.getInt(KEY_DAY_OF_MONTH);
                selectedDayOfWeekType = (DayOfTheWeekType) savedInstanceState.getSerializable(KEY_DAY_OF_WEEK);
                selectedTime = (Calendar) savedInstanceState.getSerializable(KEY_TIME);
                selectedNotificationType = (AutomaticBackupCompleteNotificationType) savedInstanceState.getSerializable(KEY_NOTIFICATION_TYPE);
            }

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.dialog_automatic_backup, null);

            this.automaticBackupType = (Spinner) view.findViewById(R.id.automaticBackupType);

            this.automaticBackupDatePart = view.findViewById(R.id.automaticBackupDatePart);
            this.automaticBackupDate = (Spinner) view.findViewById(R.id.automaticBackupDate);

            this.dayOfWeekPart = view.findViewById(R.id.dayOfWeekPart);
            this.dayOfWeek = (Spinner) view.findViewById(R.id.dayOfWeek);

            this.timePart = (LinearLayout) view.findViewById(R.id.timePart);
            this.time = (TimePicker) view.findViewById(R.id.time);

            this.notificationPart = view.findViewById(R.id.notificationPart);
            this.notification = (Spinner) view.findViewById(R.id.notification);

            // Visibility is set before the listener is attached, so the first layout already
            // matches the selected type.
            updateVisibility(selectedType);

            ArrayAdapter<AutomaticBackupType> adapterType = new ArrayAdapter<>(
                    getActivity(), R.layout.dialog_spinner_item, AutomaticBackupType.values());
            adapterType.setDropDownViewResource(R.layout.spinner_dropdown_item);
            this.automaticBackupType.setAdapter(adapterType);
            // The adapter lists values() in declaration order, so an enum's ordinal equals its
            // spinner position.
            this.automaticBackupType.setSelection(selectedType.ordinal());

            // Days 1..28 only, so every listed day exists in every month, February included.
            // Position is day minus one: stored day 15 selects position 14.
            final List<Integer> monthStartDates = new LinkedList<>();
            for (int i = 1; i <= 28; i++) {
                monthStartDates.add(i);
            }

            ArrayAdapter<Integer> adapter = new ArrayAdapter(
                    getActivity(), R.layout.dialog_spinner_item, monthStartDates);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            this.automaticBackupDate.setAdapter(adapter);
            this.automaticBackupDate.setSelection(selectedDate - 1);

            ArrayAdapter<DayOfTheWeekType> adapterDayOfWeek = new ArrayAdapter<>(
                    getActivity(), R.layout.dialog_spinner_item, DayOfTheWeekType.values());
            adapterDayOfWeek.setDropDownViewResource(R.layout.spinner_dropdown_item);
            this.dayOfWeek.setAdapter(adapterDayOfWeek);
            this.dayOfWeek.setSelection(selectedDayOfWeekType.ordinal());

            // Follows the device's 12/24-hour preference.
            this.time.setIs24HourView(android.text.format.DateFormat.is24HourFormat(getActivity()));
            this.time.setCurrentHour(selectedTime.get(Calendar.HOUR_OF_DAY));
            this.time.setCurrentMinute(selectedTime.get(Calendar.MINUTE));
            this.timePart.removeView(this.time); // Remove time part at dialog creation, to avoid hiding later on in 'onStart'

            ArrayAdapter<AutomaticBackupCompleteNotificationType> adapterNotificationType = new ArrayAdapter<>(
                    getActivity(), R.layout.dialog_spinner_item, AutomaticBackupCompleteNotificationType.values());
            adapterNotificationType.setDropDownViewResource(R.layout.spinner_dropdown_item);
            this.notification.setAdapter(adapterNotificationType);
            this.notification.setSelection(selectedNotificationType.ordinal());

            this.automaticBackupType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    AutomaticBackupType selectedType = (AutomaticBackupType) automaticBackupType.getSelectedItem();
                    updateVisibility(selectedType);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });

            // A button listener set through the builder makes AlertDialog close on any click.
            // Replacing the Button's own listener in onStart removes that automatic close, so
            // dismiss is called explicitly only after a successful save.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.automatic_backup_configuration_title)
                    .setView(view)
                    .setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Overriding onClick method in 'onStart'.
                            // This is done so dialog can be dismissed when complete.
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, null);

            AlertDialog dialog = builder.create();
            return dialog;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            outState.putSerializable(KEY_TYPE, (AutomaticBackupType) this.automaticBackupType.getSelectedItem());
            // The day spinner holds Integer items, so this unboxes the selected day and not its
            // position.
            outState.putInt(KEY_DAY_OF_MONTH, (Integer) this.automaticBackupDate.getSelectedItem());
            outState.putSerializable(KEY_DAY_OF_WEEK, (DayOfTheWeekType) this.dayOfWeek.getSelectedItem());
            // Clearing focus commits a value still being typed in the TimePicker before it is
            // read.
            this.time.clearFocus();
            outState.putSerializable(KEY_TIME, TimeHelper.getTime(this.time));
            outState.putSerializable(KEY_NOTIFICATION_TYPE, (AutomaticBackupCompleteNotificationType) this.notification.getSelectedItem());
        }

        @Override
        public void onStart() {
            super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
            AlertDialog dialog = (AlertDialog) getDialog();
            // getDialog may be null, in which case no wiring is done.
            if (dialog != null) {
                Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);

                // Add time view to view layout (at start, after on save instance state and on restore instance state).
                this.timePart.removeView(this.time);
                this.timePart.addView(this.time);

                positiveButton.setOnClickListener((view) -> {
                    // Nothing happens on Save unless the license check passes.
                    if (LicenseHelper.validateLicense(getActivity(), LicenseHelper.RequiredLicenseType.suspended)) {
                        this.time.clearFocus();
                        boolean scheduleBackup = false;
                        // Every path pairs begin with the end in finally. Only the save branch
                        // marks the transaction successful, so the permission branch and failures
                        // end it unmarked.
                        AbstractDao.beginGlobalTransaction();
                        try {
                            AutomaticBackupType automaticBackupType = (AutomaticBackupType) this.automaticBackupType.getSelectedItem();
                            // The permission matters only when backup is being enabled on API 23
                            // or later and it is still missing. In that case nothing is saved and
                            // the dialog stays open, so Save must be pressed again once access is
                            // granted.
                            if (automaticBackupType != AutomaticBackupType.disabled &&
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                    getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                            PackageManager.PERMISSION_GRANTED) {
                                // Permission to access the external storage has not been granted.
                                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    // Provide an additional rationale to the user. This would happen if the
                                    // user denied the request previously, but didn't mark the 'Don't
                                    // ever request again' option.
                                    Logger.info("Show explanation for Backup permission");
                                    // Created with the plain code 1, so a positive answer in
                                    // permissionDialogResult goes on to request the permission
                                    // itself.
                                    PermissionDialog.newInstance(
                                            getActivity(),
                                            REQUEST_CODE_WRITE_EXTERNAL_STORAGE,
                                            R.string.permission_backup_restore)
                                            .show(getFragmentManager(), "permissions");
                                } else {
                                    // Backup permission has not been granted yet. Request it directly.
                                    requestPermissions(
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                                }
                            } else {
                                // All five values are written even when some fields are hidden for
                                // the chosen type, so switching types later brings back the last
                                // values.
                                SettingsHelper.setAutomaticBackupType((AutomaticBackupType) this.automaticBackupType.getSelectedItem());
                                SettingsHelper.setAutomaticBackupDate((Integer) this.automaticBackupDate.getSelectedItem());
                                SettingsHelper.setAutomaticBackupDayOfWeek((DayOfTheWeekType) this.dayOfWeek.getSelectedItem());
                                SettingsHelper.setAutomaticBackupTime(TimeHelper.getTime(this.time));
                                SettingsHelper.setAutomaticBackupNotification((AutomaticBackupCompleteNotificationType) this.notification.getSelectedItem());
                                AbstractDao.setGlobalTransactionSuccessful();

                                SettingsActivity activity = (SettingsActivity) getActivity();
                                if (activity != null) {
                                    activity.populateFields();
                                }
                                // Needed because the automatic close was bypassed in onStart.
                                dismiss();
                                // Scheduling is deferred until after endGlobalTransaction, so it
                                // runs only once the transaction has been closed.
                                scheduleBackup = true;
                            }
                        } catch (Exception e) {
                            // On failure the message is shown and the dialog stays open for
                            // another try.
                            Helper.showMessage("Failed to update automatic backup: " + e.getMessage());
                        } finally {
                            AbstractDao.endGlobalTransaction();
                        }
                        if (scheduleBackup) {
                            AutomaticBackupHelper.scheduleNextAutomaticBackup(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Chooses the day (1..28) that begins a working month and whether that day falls in the
     * previous month. It shows a live example range for the current month, and on confirm it
     * stores a MonthStartDate and refreshes the host.
     */
    public static class WorkingMonthStartDateAlert extends DialogFragment {
        private static final String KEY_MONTH_START_DATE = "KEY_MONTH_START_DATE";
        private static final String KEY_START_ON_PREV_MONTH = "KEY_START_ON_PREV_MONTH";

        private Calendar currentMonth;
        private Spinner monthStartDate;
        private CheckBox startOnPrevMonth;
        private TextView exampleText;
        private TextView exampleMonth;

        /**
         * Day 1 always counts as the current month, whatever the checkbox says. For example, day
         * 15 with the box ticked gives (15, false), while day 1 with the box ticked gives (1,
         * true).
         */
        private MonthStartDate getMonthStartDate() {
            int selectedDate = (Integer)this.monthStartDate.getSelectedItem();
            boolean onCurrentMonth = selectedDate == 1 ||
                    !this.startOnPrevMonth.isChecked();
            return new MonthStartDate(selectedDate, onCurrentMonth);
        }

        /**
         * For day 1 the checkbox and the example are hidden, because the choice does not apply
         * there.
         */
        private void updateViews(MonthStartDate monthStartDate) {
            UiHelper.setVisibility(
                    this.startOnPrevMonth, monthStartDate.getDayOfMonth() != 1, false);
            UiHelper.setVisibility(
                    this.exampleMonth, monthStartDate.getDayOfMonth() != 1, false);
            UiHelper.setVisibility(
                    this.exampleText, monthStartDate.getDayOfMonth() != 1, false);

            // Day 28 is on or after every selectable start day, while day 1 comes before any start
            // day above 1. The example date is moved accordingly before the range is built.
            // currentMonth is changed in place and only its day changes, so the month label set at
            // creation stays correct.
            if (monthStartDate.isOnCurrentMonth()) {
                this.currentMonth.set(Calendar.DAY_OF_MONTH, 28);
            } else {
                this.currentMonth.set(Calendar.DAY_OF_MONTH, 1);
            }

            AbstractWorkingFilter filter = new WorkingMonthFilter(monthStartDate, currentMonth);
            // The example runs from the filter's start to the start of the following period.
            String monthStartDateText = TimeHelper.formatDateRangeNoSameYear(
                    filter.getStart(),
                    filter.getNextStart());
            this.exampleText.setText(monthStartDateText);
        }

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            MonthStartDate selectedDate;
            boolean onPrevMonth;
            // A fresh dialog begins unticked and ORs in the stored value below; a recreated one
            // keeps what the user had ticked.
            if (savedInstanceState == null) {
                selectedDate = SettingsHelper.getStartMonthDate();
                onPrevMonth = false;
            } else {
                selectedDate = (MonthStartDate)savedInstanceState.get(KEY_MONTH_START_DATE);
                onPrevMonth = savedInstanceState.getBoolean(KEY_START_ON_PREV_MONTH);
            }
            this.currentMonth = TimeHelper.getCurrentDate();

            FragmentActivity parent = getActivity();
            LayoutInflater inflater = LayoutInflater.from(parent);
            View view = inflater.inflate(R.layout.dialog_working_month_start_date, null);

            this.monthStartDate = (Spinner) view.findViewById(R.id.monthStartDate);
            this.startOnPrevMonth = (CheckBox) view.findViewById(R.id.startOnPrevMonth);
            this.exampleMonth = (TextView) view.findViewById(R.id.exampleMonth);
            this.exampleText = (TextView) view.findViewById(R.id.exampleText);

            final List<Integer> monthStartDates = new LinkedList<>();
            for (int i = 1; i <= 28; i++) {
                monthStartDates.add(i);
            }

            ArrayAdapter<Integer> adapter = new ArrayAdapter(parent, R.layout.dialog_spinner_item, monthStartDates);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            this.monthStartDate.setAdapter(adapter);
            // Position is day minus one, matching the 1..28 list.
            this.monthStartDate.setSelection(selectedDate.getDayOfMonth() - 1);

            // Ticked if either the saved state or the stored setting says the month starts in the
            // previous month.
            onPrevMonth |= !selectedDate.isOnCurrentMonth();
            this.startOnPrevMonth.setChecked(onPrevMonth);

            String exampleMonth = TimeHelper.formatMonthName(this.currentMonth);
            // Without a host activity the month label stays empty.
            if (parent != null) {
                exampleMonth = parent.getResources().getString(
                        R.string.working_month_start_date_month_example_fmt, exampleMonth);
            } else {
                exampleMonth = "";
            }
            this.exampleMonth.setText(exampleMonth);

            // Fills the example once before the listeners exist; afterwards each spinner change or
            // checkbox click rebuilds it.
            updateViews(selectedDate);

            this.monthStartDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    updateViews(getMonthStartDate());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });

            this.startOnPrevMonth.setOnClickListener((view1) -> {
                updateViews(getMonthStartDate());
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(parent)
                    .setTitle(R.string.settings_start_month_date_title)
                    .setView(view)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The host is cast to SettingsActivity, so the refresh assumes this
                            // dialog was opened from SettingsActivity.
                            SettingsHelper.setStartMonthDate(getMonthStartDate());
                            if (parent != null) {
                                ((SettingsActivity) parent).populateFields();
                            }
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, null);

            return builder.create();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The raw checkbox state is saved on its own because getMonthStartDate drops it for
            // day 1, and the restored dialog should show what the user ticked.
            outState.putSerializable(KEY_MONTH_START_DATE, getMonthStartDate());
            outState.putBoolean(KEY_START_ON_PREV_MONTH, this.startOnPrevMonth.isChecked());
        }
    }

    /**
     * Edits the largest allowed break between shift parts, with the same text save and restore
     * pattern as SalaryHourlyRateAlert.
     */
    public static class MultiPartsMaxBreakAlert extends DialogFragment {
        private EditText input;

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            this.input = new EditText(getActivity());
            this.input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            if (savedInstanceState == null) {
                this.input.setText(FormatHelper.format(SettingsHelper.getMultiPartsMaxBreak()));
            } else {
                this.input.setText(savedInstanceState.getString(MultiPartsMaxBreakAlert.class.getName()));
            }
            this.input.setTextColor(getResources().getColorStateList(R.color.dialog_text_color));

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.settings_multi_parts_max_break_title)
                    .setMessage(R.string.settings_multi_parts_max_break_prompt_info)
                    .setView(this.input)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Unlike the hourly rate dialog, the host is cast without a check, so
                            // this dialog must only be shown from SettingsActivity.
                            SettingsHelper.setMultiPartsMaxBreak(FormatHelper.getDouble(MultiPartsMaxBreakAlert.this.input.getText().toString()));
                            ((SettingsActivity) getActivity()).populateFields();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null);

            return builder.create();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            String data = this.input != null ? this.input.getText().toString() : "";
            outState.putString(MultiPartsMaxBreakAlert.class.getName(), data);
        }
    }

    /**
     * Must run after setContentView; every other method that touches a row relies on these fields.
     */
    private void initFields() {
        this.salaryEnableCalculation = (SettingsCheckBox) findViewById(R.id.salaryEnableCalculation);
        this.salaryHourlyRate = (SettingsBasic) findViewById(R.id.salaryHourlyRate);
        this.advancedHourlyRate = (SettingsBasic) findViewById(R.id.advancedHourlyRate);
        this.extraHoursType = (SettingsBasic) findViewById(R.id.extraHoursType);
        this.copyToGoogleDrive = (SettingsCheckBox) findViewById(R.id.copyToGoogleDrive);
        this.deleteOldGoogleDriveFiles = (SettingsCheckBox) findViewById(R.id.deleteOldGoogleDriveFiles);
        this.automaticBackupConfiguration = (SettingsBasic) findViewById(R.id.automaticBackupConfiguration);
        this.summaryType = (SettingsBasic) findViewById(R.id.summaryType);
        this.startMonthDate = (SettingsBasic) findViewById(R.id.startMonthDate);
        this.firstDayOfTheWeek = (SettingsBasic) findViewById(R.id.firstDayOfTheWeek);
        this.multiPartsAllow = (SettingsCheckBox) findViewById(R.id.multiPartsAllow);
        this.multiPartsMaxBreak = (SettingsBasic) findViewById(R.id.multiPartsMaxBreak);
        this.enableUpdateExit = (SettingsCheckBox)findViewById(R.id.enableUpdateExit);
        this.shiftListViewCompactDate = (SettingsCheckBox) findViewById(R.id.shiftListViewCompactDate);
        this.shiftListViewDecimalHours = (SettingsCheckBox) findViewById(R.id.shiftListViewDecimalHours);
        this.shiftListViewParts = (SettingsCheckBox) findViewById(R.id.shiftListViewParts);
        this.shiftListViewComments = (SettingsCheckBox) findViewById(R.id.shiftListViewComments);
        this.exportShiftParts = (SettingsCheckBox) findViewById(R.id.exportShiftParts);
        this.exportSalary = (SettingsCheckBox) findViewById(R.id.exportSalary);
        this.exportComments = (SettingsCheckBox) findViewById(R.id.exportComments);
        this.exportSplitTime = (SettingsCheckBox) findViewById(R.id.exportSplitTime);
    }

    /**
     * Rewrites every row from storage. Most description arrays use index 0 for off or missing and
     * index 1 for on or present; index 1 is usually a format pattern filled with the value. It has
     * no state of its own, so it can be called again after any change.
     */
    private void populateFields() {
        Resources resources = getResources();
        String[] salaryEnableCalculationList = resources.getStringArray(R.array.settings_salary_enable_calculation_description);
        String[] salaryHourlyRateList = resources.getStringArray(R.array.settings_salary_hourly_rate_description);
        String[] extraHoursTypeList = resources.getStringArray(R.array.settings_extra_hours_type_description);
        Double hourlyRate = HourlyRateDao.getCurrentRate();
        ExtraHoursType currentType = SettingsHelper.getExtraHoursType();
        this.salaryEnableCalculation.setChecked(SettingsHelper.isSalaryEnableCalculation());
        if (this.salaryEnableCalculation.isChecked()) {
            this.salaryEnableCalculation.setDescription(salaryEnableCalculationList[1]);
        } else {
            this.salaryEnableCalculation.setDescription(salaryEnableCalculationList[0]);
        }
        if (hourlyRate == null) {
            this.salaryHourlyRate.setDescription(salaryHourlyRateList[0]);
        } else {
            this.salaryHourlyRate.setDescription(String.format(salaryHourlyRateList[1], hourlyRate));
        }
        // The rate rows are usable only while salary calculation is on.
        this.salaryHourlyRate.setEnabled(this.salaryEnableCalculation.isChecked());
        this.advancedHourlyRate.setEnabled(this.salaryEnableCalculation.isChecked());
        // The description array is indexed by the enum's id, so the resource order must match the
        // ids.
        this.extraHoursType.setDescription(extraHoursTypeList[(int) currentType.getId()]);
        String[] copyToGoogleDriveList =
                resources.getStringArray(R.array.settings_copy_to_google_drive_description);
        String[] automaticBackupConfigurationList =
                resources.getStringArray(R.array.settings_automatic_backup_configuration_description);
        String backupGoogleDriveAccount = SettingsHelper.getBackupGoogleDriveAccount();
        // Checked exactly when an account is stored, so the row reflects storage and not the last
        // click.
        this.copyToGoogleDrive.setChecked(backupGoogleDriveAccount != null);
        if (backupGoogleDriveAccount == null) {
            this.copyToGoogleDrive.setDescription(copyToGoogleDriveList[0]);
        } else {
            this.copyToGoogleDrive.setDescription(String.format(copyToGoogleDriveList[1], backupGoogleDriveAccount));
        }
        this.deleteOldGoogleDriveFiles.setEnabled(this.copyToGoogleDrive.isChecked());
        this.deleteOldGoogleDriveFiles.setChecked(SettingsHelper.isDeleteOldGoogleDriveFiles());
        Calendar automaticBackupTime = SettingsHelper.getAutomaticBackupTime();
        // The description pattern is chosen by the backup type id, and its arguments are filled by
        // the switch below.
        String format = automaticBackupConfigurationList[(int)SettingsHelper.getAutomaticBackupType().getId()];
        String fillDetails = null;
        switch (SettingsHelper.getAutomaticBackupType()) {
            case weekly:
                fillDetails = SettingsHelper.getAutomaticBackupDayOfWeek().toString();
                break;
            case disabled:
                fillDetails = null;
                break;
            case monthly:
                // A suffix from month_start_date_ext is appended when the array is long enough.
                // For day 3, element 2 is appended to "3"; for a shorter array the suffix is
                // empty.
                int backupDate = SettingsHelper.getAutomaticBackupDate();
                String[] daySuffixKeys =
                        resources.getStringArray(R.array.month_start_date_ext);
                String suffix = daySuffixKeys != null && daySuffixKeys.length > backupDate - 1 ?
                        daySuffixKeys[backupDate - 1] :
                        "";
                fillDetails = backupDate + suffix;
                break;
        }
        // Always passes time, details and notification. String.format ignores arguments a pattern
        // does not use, so the disabled pattern can leave out the null details.
        String description = String.format(format,
                TimeHelper.formatTime(automaticBackupTime, "---"),
                fillDetails,
                SettingsHelper.getAutomaticBackupNotification().toString());
        this.automaticBackupConfiguration.setDescription(description);
        SummaryType currentSummaryType = SettingsHelper.getSummaryType();
        this.summaryType.setDescription(
                resources.getString(R.string.settings_summary_type_description_fmt, currentSummaryType));
        this.startMonthDate.setDescription(
                resources.getString(R.string.settings_start_month_date_description_fmt,
                        SettingsHelper.getStartMonthDate()));
        this.startMonthDate.setEnabled(SummaryType.monthly.equals(currentSummaryType));
        this.firstDayOfTheWeek.setDescription(
                resources.getString(R.string.settings_first_day_of_the_week_description_fmt,
                        SettingsHelper.getFirstDayOfTheWeek()));
        this.firstDayOfTheWeek.setEnabled(SummaryType.weekly.equals(currentSummaryType));
        String[] multiPartsAllowList = resources.getStringArray(R.array.settings_multi_parts_allow_description);
        String[] multiPartsMaxBreakList = resources.getStringArray(R.array.settings_multi_parts_max_break_description);
        Double multiPartsMaxBreak = SettingsHelper.getMultiPartsMaxBreak();
        this.multiPartsAllow.setChecked(SettingsHelper.isMultiPartsAllow());
        if (this.multiPartsAllow.isChecked()) {
            this.multiPartsAllow.setDescription(multiPartsAllowList[1]);
        } else {
            this.multiPartsAllow.setDescription(multiPartsAllowList[0]);
        }
        if (multiPartsMaxBreak == null) {
            this.multiPartsMaxBreak.setDescription(multiPartsMaxBreakList[0]);
        } else {
            this.multiPartsMaxBreak.setDescription(String.format(multiPartsMaxBreakList[1], multiPartsMaxBreak));
        }
        // The max break is editable only while multiple parts are allowed.
        this.multiPartsMaxBreak.setEnabled(this.multiPartsAllow.isChecked());
        this.enableUpdateExit.setChecked(SettingsHelper.isEnableUpdateExit());
        String[] shiftDecimalHourList =
                resources.getStringArray(R.array.settings_shift_list_view_decimal_hours_description);
        String[] shiftListPartsList =
                resources.getStringArray(R.array.settings_shift_list_view_parts_description);
        this.shiftListViewCompactDate.setChecked(SettingsHelper.isShiftListViewCompactDate());
        this.shiftListViewDecimalHours.setChecked(SettingsHelper.isShiftListViewDecimalHours());
        if (this.shiftListViewDecimalHours.isChecked()) {
            this.shiftListViewDecimalHours.setDescription(shiftDecimalHourList[1]);
        } else {
            this.shiftListViewDecimalHours.setDescription(shiftDecimalHourList[0]);
        }
        this.shiftListViewParts.setChecked(SettingsHelper.isShiftListViewParts());
        if (this.shiftListViewParts.isChecked()) {
            this.shiftListViewParts.setDescription(shiftListPartsList[1]);
        } else {
            this.shiftListViewParts.setDescription(shiftListPartsList[0]);
        }
        this.shiftListViewComments.setChecked(SettingsHelper.isShiftListViewComments());
        String[] exportShiftPartsList =
                resources.getStringArray(R.array.settings_export_shift_parts_description);
        String[] exportSalaryList =
                resources.getStringArray(R.array.settings_export_salary_description);
        this.exportShiftParts.setChecked(SettingsHelper.isExportShiftParts());
        if (this.exportShiftParts.isChecked()) {
            this.exportShiftParts.setDescription(exportShiftPartsList[1]);
        } else {
            this.exportShiftParts.setDescription(exportShiftPartsList[0]);
        }
        this.exportSalary.setChecked(SettingsHelper.isExportSalary());
        if (this.exportSalary.isChecked()) {
            this.exportSalary.setDescription(exportSalaryList[1]);
        } else {
            this.exportSalary.setDescription(exportSalaryList[0]);
        }
        this.exportComments.setChecked(SettingsHelper.isExportComments());
        this.exportSplitTime.setChecked(SettingsHelper.isExportSplitTime());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the sign-in result is handled. A successful sign-in starts the Drive setup task
        // with the account email; a failure, including a cancelled picker, is only logged and
        // leaves the stored account unchanged.
        Logger.info("Settings popup result: %d,%d", requestCode, resultCode);
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(googleAccount -> {
                        // Use the authenticated account to set up the Drive backup folder.
                        new SetGoogleAccountAsyncTask().execute(googleAccount.getEmail());
                    })
                    .addOnFailureListener(exception -> {
                        // Ignore
                        Logger.error(exception, "Ignore Google account select");
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Set up toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_settings);
        setSupportActionBar(toolbar);
        // Binds the rows; populateFields is not called here because onResume always follows and
        // does it.
        this.initFields();
    }

    @Override
    public void onEnumSelected(int requestCode, Enum value) {
        switch (requestCode) {
            case REQUEST_CODE_EXTRA_HOURS_TYPE:
                SettingsHelper.setExtraHoursType((ExtraHoursType)value);
                break;
            case REQUEST_CODE_SUMMARY_TYPE:
                SettingsHelper.setSummaryType((SummaryType)value);
                break;
            case REQUEST_CODE_FIRST_DAY_OF_THE_WEEK:
                SettingsHelper.setFirstDayOfTheWeek((FirstDayOfTheWeekType)value);
                break;
            default:
                return;
        }
        this.populateFields();
    }

    @Override
    public void onFileBrowserSelected(int requestCode, File directory) {
        switch (requestCode) {
            case REQUEST_CODE_DEFAULT_BACKUP_DIR:
                SettingsHelper.setBackupDefaultDirectory(directory);
                break;
            default:
                Logger.error("Unexpected file browser request code (%d) in SettingsActivity.", requestCode);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up button closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        // Keeps the low 16 bits. Code 1 gives 1, which equals the original and reaches the grant
        // check. A code with higher bits such as 0x10001 also gives 1 but differs from the
        // original, so the explanation is shown with code 0x101 instead.
        int requestAccessCode = (requestCode & 0xFFFF);
        switch (requestAccessCode) {
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE:
                if (requestAccessCode != requestCode) {
                    Logger.info("Show explanation for Backup permission");
                    PermissionDialog.newInstance(
                            this,
                            REQUEST_CODE_WRITE_EXTERNAL_STORAGE | REQUEST_CODE_REQUEST_OFFSET,
                            R.string.permission_backup_restore)
                            .show(getSupportFragmentManager(), "permissions");
                } else {
                    // A grant does nothing here; the backup settings are saved only when Save is
                    // pressed again.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Permission was granted.
                    } else {
                        // Permission denied.
                        Logger.info("User denied request WRITE_EXTERNAL_STORAGE permission!");
                        Helper.showMessage(getString(R.string.permission_backup_restore_denied));
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so changes made in ShiftTypeActivity or
        // AdvancedHourlyRateActivity show up.
        this.populateFields();
    }

    /**
     * Event receivers for various buttons in the form.
     *
     * @param view Clicked button.
     */
    public void onSettingsClick(View view) {
        // Checkbox rows store their current checked state. Rows whose change affects descriptions
        // or dependent rows also call populateFields. Value rows open a dialog, and navigation
        // rows set intent, which is started after the switch.
        Intent intent = null;
        DialogFragment dialog = null;
        FragmentManager fm = getSupportFragmentManager();
        switch (view.getId()) {
            case R.id.manageShiftTypes:
                intent = new Intent(this, ShiftTypeActivity.class);
                break;
            case R.id.backupDefaultDirectory:
                FileBrowserFragment fragment = FileBrowserFragment.getInstance(
                        REQUEST_CODE_DEFAULT_BACKUP_DIR,
                        R.string.settings_backup_default_directory_prompt_title,
                        FileBrowserFragment.Type.selectDir,
                        SettingsHelper.getBackupDefaultDirectory(),
                        R.string.btn_select);
                fragment.show(fm, FRAGMENT_TAG_PICK_BACKUP_DIR);
                break;
            case R.id.extraHoursType:
                dialog = new ListEnumSelection(
                        REQUEST_CODE_EXTRA_HOURS_TYPE,
                        R.string.settings_extra_hours_type_title,
                        R.string.btn_cancel,
                        ExtraHoursType.values(),
                        SettingsHelper.getExtraHoursType());
                dialog.show(fm, FRAGMENT_TAG_PICK_EXTRA_HOURS_TYPE);
                break;
            case R.id.salaryEnableCalculation:
                SettingsHelper.setSalaryEnableCalculation(this.salaryEnableCalculation.isChecked());
                populateFields();
                break;
            case R.id.salaryHourlyRate:
                dialog = new SalaryHourlyRateAlert();
                dialog.show(fm, "SalaryHourlyRateAlert");
                break;
            case R.id.advancedHourlyRate:
                intent = new Intent(this, AdvancedHourlyRateActivity.class);
                break;
            case R.id.copyToGoogleDrive:
                // Ticking the box does not store anything yet: the row is unchecked again until
                // the Drive task stores an account and populateFields checks it.
                if (this.copyToGoogleDrive.isChecked()) {
                    this.copyToGoogleDrive.setChecked(false);
                    GoogleSignInOptions signInOptions =
                            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestEmail()
                                    .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                                    .build();
                    GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);

                    // The result of the sign-in Intent is handled in onActivityResult.
                    client.signOut()
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
                                }
                            });
                } else {
                    // Unticking clears the account directly on the UI thread, without the
                    // background task.
                    SettingsHelper.setBackupGoogleDriveAccount(null);
                    this.populateFields();
                }
                break;
            case R.id.deleteOldGoogleDriveFiles:
                SettingsHelper.setDeleteOldGoogleDriveFiles(this.deleteOldGoogleDriveFiles.isChecked());
                break;
            case R.id.automaticBackupConfiguration:
                dialog = new AutomaticBackupConfigurationAlert();
                dialog.show(fm, "AutomaticBackupConfigurationAlert");
                break;
            case R.id.summaryType:
                dialog = new ListEnumSelection(
                        REQUEST_CODE_SUMMARY_TYPE,
                        R.string.settings_summary_type_title,
                        R.string.btn_cancel,
                        SummaryType.values(),
                        SettingsHelper.getSummaryType());
                dialog.show(fm, "SummaryType");
                break;
            case R.id.startMonthDate:
                dialog = new WorkingMonthStartDateAlert();
                dialog.show(fm, "WorkingMonthStartDateAlert");
                break;
            case R.id.firstDayOfTheWeek:
                dialog = new ListEnumSelection(
                        REQUEST_CODE_FIRST_DAY_OF_THE_WEEK,
                        R.string.settings_first_day_of_the_week_title,
                        R.string.btn_cancel,
                        FirstDayOfTheWeekType.values(),
                        SettingsHelper.getFirstDayOfTheWeek());
                dialog.show(fm, "FirstDayOfTheWeekType");
                break;
            case R.id.multiPartsAllow:
                SettingsHelper.setMultiPartsAllow(this.multiPartsAllow.isChecked());
                populateFields();
                break;
            case R.id.multiPartsMaxBreak:
                dialog = new MultiPartsMaxBreakAlert();
                dialog.show(fm, "MultiPartsMaxBreakAlert");
                break;
            case R.id.enableUpdateExit:
                SettingsHelper.setEnableUpdateExit(this.enableUpdateExit.isChecked());
                // The widget is refreshed because this setting changes what it offers.
                WidgetHelper.updateWidget(this);
                break;
            case R.id.shiftListViewCompactDate:
                SettingsHelper.setShiftListViewCompactDate(this.shiftListViewCompactDate.isChecked());
                break;
            case R.id.shiftListViewDecimalHours:
                SettingsHelper.setShiftListViewDecimalHours(this.shiftListViewDecimalHours.isChecked());
                populateFields();
                break;
            case R.id.shiftListViewParts:
                SettingsHelper.setShiftListViewParts(this.shiftListViewParts.isChecked());
                populateFields();
                break;
            case R.id.shiftListViewComments:
                SettingsHelper.setShiftListViewComments(this.shiftListViewComments.isChecked());
                break;
            case R.id.exportShiftParts:
                SettingsHelper.setExportShiftParts(this.exportShiftParts.isChecked());
                populateFields();
                break;
            case R.id.exportSalary:
                SettingsHelper.setExportSalary(this.exportSalary.isChecked());
                populateFields();
                break;
            case R.id.exportComments:
                SettingsHelper.setExportComments(this.exportComments.isChecked());
                break;
            case R.id.exportSplitTime:
                SettingsHelper.setExportSplitTime(this.exportSplitTime.isChecked());
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void permissionDialogResult(int requestCode, boolean granted) {
        switch (requestCode) {
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE:
                if (granted) {
                    requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
                } else {
                    // User denied Backup permission info.
                    Logger.info("User denied Backup permission info!");
                    Helper.showMessage(getString(R.string.permission_backup_restore_denied));
                }
                break;
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE | REQUEST_CODE_REQUEST_OFFSET:
                // Launch an activity for the recipient's application details screen.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI selects this application's own details page.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                break;
        }
    }

}
