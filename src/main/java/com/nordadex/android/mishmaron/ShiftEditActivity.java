/*
 * Runs a screen for editing one shift and its list of time parts. The shift comes from saved state
 * or the launching intent and is edited in place; one inflated part view per shift time sits in
 * the parts container, tagged with its index so shared click handlers and picker callbacks can
 * find both the view and the matching shift time. Before showing a picker, the date and time
 * buttons record which part and which field is being edited. Break, expenses and comments live
 * only in their text fields until updateShift copies them into the shift, which happens on save
 * and on state saving. After every change the work time and salary summary is recomputed from the
 * shift.
 */
package com.nordadex.android.mishmaron;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.database.HourlyRateDao;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.ShiftTable;
import com.nordadex.android.mishmaron.database.ShiftTime;
import com.nordadex.android.mishmaron.database.ShiftType;
import com.nordadex.android.mishmaron.database.ShiftTypeDao;
import com.nordadex.android.mishmaron.enums.ProLicense;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.utils.MishmaronHelper;
import com.nordadex.android.mishmaron.utils.MishmaronTimeHelper;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.mishmaron.utils.ShiftTypeEditHelper;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;
import com.nordadex.android.mishmaron.widget.WidgetHelper;
import com.nordadex.android.ui.dialog.DatePickerFragment;
import com.nordadex.android.ui.dialog.TimePickerFragment;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own date picker, time picker and shift type editor listener, so dialog results
 * arrive back here and are routed through the index and flag fields below.
 */
public class ShiftEditActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        ShiftTypeEditHelper.OnShiftTypeSavedListener {

    /**
     * The working shift that every handler edits directly; it is serialized whole in
     * onSaveInstanceState and written to the database only by onSave.
     */
    private Shift shift;
    private Spinner selectShiftType;
    private EditText shiftBreak;
    private EditText shiftExpenses;
    private EditText comments;
    private TextView workTime;
    private TextView salary;
    private AdView adView;
    /**
     * Used to inflate a part layout for each shift time, both at startup and when a part is added.
     */
    private LayoutInflater inflater;
    /**
     * Child order must match shift time order, because onDeletePart removes a child by position
     * while other code looks parts up by their index tag.
     */
    private LinearLayout parts;
    /**
     * Controls whether the add part button is shown; extractDataFromBundle forces it on when the
     * shift already has several parts.
     */
    private boolean enableMultiParts;
    /**
     * Index of the part whose date or time picker is open; set by onChangeDate, onStartTime or
     * onEndTime and read back in the picker callbacks.
     */
    private int dateTimeEditIndex;
    /**
     * True when the open time picker edits a start time, false when it edits an end time; saved
     * with the edit index so a picker restored after recreation still updates the right value.
     */
    private boolean startTimeEdit;

    /**
     * The AdView returned by the helper is stored, so it is handed back on the next call.
     */
    private void activateAds(boolean activate) {
        adView = MishmaronHelper.activateAds(this, adView, activate, "ca-app-pub-0000000000000000/0000000000");
    }

    /**
     * Takes only hour and minute from endTimeTime and the date from startTime, then moves one day
     * forward if the result falls before the start or nextDay is set. Example: start on the 5th at
     * 22:00 with end 06:00 gives the 5th at 06:00, which is before the start, so the result is the
     * 6th at 06:00. A null end stays null, leaving the part open.
     */
    private static Calendar calculateEndTime(Calendar startTime, Calendar endTimeTime, boolean nextDay) {
        if (endTimeTime == null) {
            return null;
        }
        Calendar endTime = (Calendar) startTime.clone();
        endTime.set(Calendar.HOUR_OF_DAY, endTimeTime.get(Calendar.HOUR_OF_DAY));
        endTime.set(Calendar.MINUTE, endTimeTime.get(Calendar.MINUTE));
        if (endTime.before(startTime) || nextDay) {
            endTime.add(Calendar.DAY_OF_MONTH, 1);
        }
        return endTime;
    }

    /**
     * Saved instance state wins over intent extras, so an edit in progress survives recreation.
     * The multi-part setting is read from settings only when the shift comes from the intent.
     */
    private void extractDataFromBundle(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        shift = null;
        if (savedInstanceState != null) {
            shift = (Shift) savedInstanceState.getSerializable(ShiftTable.TBL_NAME);
            enableMultiParts = savedInstanceState.getBoolean("KEY_ENABLE_MULTI_PARTS");
        }
        if (shift == null && bundle != null) {
            shift = (Shift) bundle.getSerializable(ShiftTable.TBL_NAME);
            enableMultiParts = SettingsHelper.isMultiPartsAllow();
        }
        // Multi-part editing stays on whenever the shift already has more than one part, whatever
        // the setting says.
        if (shift != null && shift.getShiftTimeCount() > 1) {
            enableMultiParts = true;
        }
    }

    /**
     * Matches by name against the adapter already installed and returns the first match, or 0 if
     * none matches.
     */
    private int getShiftTypePos() {
        ArrayAdapter<ShiftTypeWrapper> spinnerArrayAdapter = (ArrayAdapter<ShiftTypeWrapper>) selectShiftType.getAdapter();
        int pos = 0;
        for (int i = 0; i < spinnerArrayAdapter.getCount(); i++) {
            if (spinnerArrayAdapter.getItem(i).shiftType.getName().equals(shift.getShiftType().getName())) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    @SuppressLint("WrongViewCast")
    private void initFields() {
        selectShiftType = (Spinner) findViewById(R.id.selectShiftType);
        parts = (LinearLayout) findViewById(R.id.shiftParts);
        shiftBreak = (EditText) findViewById(R.id.shiftBreak);
        shiftExpenses = (EditText) findViewById(R.id.shiftExpenses);
        workTime = (TextView) findViewById(R.id.wortTime);
        salary = (TextView) findViewById(R.id.salary);
        comments = (EditText) findViewById(R.id.comments);

        // This listener also fires after setSelection calls from populateShiftType.
        selectShiftType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ShiftTypeWrapper shiftTypeWrap = (ShiftTypeWrapper) selectShiftType.getSelectedItem();
                // Returns early when the selected type is already the shift's type, so a selection
                // made in code does not reset break and expenses.
                if (shiftTypeWrap == null || shiftTypeWrap.shiftType.getId().equals(shift.getShiftType().getId())) {
                    // nothing to do
                    return;
                }

                shift.setShiftType(shiftTypeWrap.shiftType);
                // Only brand new shifts that are not copies take the type's automatic break and
                // expenses. Existing and copied shifts keep their own values, and their text
                // fields are not rewritten.
                boolean isNew = shift.isNew() && !shift.isCopy();

                if (isNew) {
                    // we got new shift of different type. Populate fields with shift type custom settings
                    shift.setBreakTime(shiftTypeWrap.shiftType.getAutomaticBreak());
                    shift.setExpenses(shiftTypeWrap.shiftType.getAutomaticExpenses());
                }

                populateShiftType(isNew, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Tags the part and each clickable child with the part index so onDeletePart, onChangeDate,
     * onStartTime, onEndTime and onNextDayClick know which shift time to act on. Must be called
     * again whenever indexes shift after a delete.
     */
    private void initPart(View partView, int partIndex, boolean deletePartAllow) {
        int visibility = deletePartAllow ? View.VISIBLE : View.GONE;
        // tags
        partView.setTag(partIndex);
        partView.findViewById(R.id.deletePart).setTag(partIndex);
        partView.findViewById(R.id.deletePart).setVisibility(visibility);

        partView.findViewById(R.id.date).setTag(partIndex);
        partView.findViewById(R.id.startTime).setTag(partIndex);
        partView.findViewById(R.id.endTime).setTag(partIndex);
        partView.findViewById(R.id.endTimeOnNextDay).setTag(partIndex);
    }

    @SuppressLint("InflateParams")
    private void initParts() {
        int shiftTimesCount = shift.getShiftTimeCount();

        // create layout for every shift time
        for (int i = 0; i < shiftTimesCount; i++) {
            View partView = inflater.inflate(R.layout.activity_shift_edit_part, null);
            parts.addView(partView);
            // Every part reuses the same view ids, so the next day check box is excluded from
            // id-based state restore; populatePart sets it from the shift's times instead.
            partView.findViewById(R.id.endTimeOnNextDay).setSaveEnabled(false);

            // Delete buttons appear only when there is more than one part, so a shift always keeps
            // at least one.
            initPart(partView, i, shiftTimesCount > 1);

            // populate part
            populatePart(partView, shift.getShiftTime(i));
        }

        int buttonVisibilty = enableMultiParts ? View.VISIBLE : View.GONE;
        findViewById(R.id.addPart).setVisibility(buttonVisibilty);
    }

    /**
     * Changes the start date and keeps the start time of day, then rebuilds the end on the new
     * date while keeping the next day flag. Example: start 5th 22:00, end 6th 06:00 with the box
     * checked, new date the 10th, gives start 10th 22:00 and end 11th 06:00.
     */
    private void onDateSet(int year, int month, int day) {

        View partView = parts.findViewWithTag(dateTimeEditIndex);
        CheckBox endTimeOnNextDay = (CheckBox) partView.findViewById(R.id.endTimeOnNextDay);

        ShiftTime shiftTime = shift.getShiftTime(dateTimeEditIndex);
        // A clone is edited, so the stored Calendar changes only through setStartTime.
        Calendar startTime = (Calendar) shiftTime.getStartTime().clone();
        Calendar endTime = shiftTime.getEndTime();

        // set new date
        startTime.set(year, month, day);

        // automatically adjust end time
        endTime = calculateEndTime(startTime, endTime, endTimeOnNextDay.isChecked());

        // save new date
        try {
            shiftTime.setStartTime(startTime);
            shiftTime.setEndTime(endTime);

            // show new date
            populateTimeFields(partView, shiftTime);
        } catch (UserException e) {
            Helper.showMessage(e.getMessage());
        }
    }

    private void onTimeSet(int hourOfDay, int minute) {

        View partView = parts.findViewWithTag(dateTimeEditIndex);
        CheckBox endTimeOnNextDay = (CheckBox) partView.findViewById(R.id.endTimeOnNextDay);

        ShiftTime shiftTime = shift.getShiftTime(dateTimeEditIndex);
        Calendar startTime;
        Calendar endTime;

        // When the start time changes, the end is rebuilt with calculateEndTime so it keeps its
        // time of day and next day flag relative to the new start.
        if (startTimeEdit) {

            startTime = (Calendar) shiftTime.getStartTime().clone();
            endTime = shiftTime.getEndTime();

            // set new time
            startTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            startTime.set(Calendar.MINUTE, minute);

            // automatically adjust end time
            endTime = calculateEndTime(startTime, endTime, endTimeOnNextDay.isChecked());

            // save new time
            try {
                shiftTime.setStartTime(startTime);
                shiftTime.setEndTime(endTime);

                // show new date
                populateTimeFields(partView, shiftTime);
            } catch (UserException e) {
                Helper.showMessage(e.getMessage());
            }

        } else {

            // The end is built from a clone of the start, so it takes the start's date. The local
            // startTime and endTime then name the same clone, and the stored start is left
            // untouched.
            startTime = (Calendar) shiftTime.getStartTime().clone();
            endTime = startTime;

            // set new time
            endTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            endTime.set(Calendar.MINUTE, minute);

            // A checked next day box moves the chosen time one day past the start date.
            if (endTimeOnNextDay.isChecked()) {
                endTime.add(Calendar.DAY_OF_MONTH, 1);
            }

            // If the end still falls before the stored start, it is moved a day later and the box
            // is checked. Example: start 22:00, pick 06:00 with the box unchecked, and the end
            // becomes 06:00 the next day with the box checked.
            if (endTime.before(shiftTime.getStartTime())) {
                endTime.add(Calendar.DAY_OF_MONTH, 1);
                endTimeOnNextDay.setChecked(true);
            }

            // save new time
            try {
                shiftTime.setEndTime(endTime);

                // show new date
                populateTimeFields(partView, shiftTime);
            } catch (UserException e) {
                Helper.showMessage(e.getMessage());
            }
        }
    }

    /**
     * force is true only on first creation. After recreation the break and expenses text comes
     * back from the fields' own restored state rather than from the shift.
     */
    private void populateFields(boolean force) {
        populateShiftType(force, true);
        comments.setText(shift.getComments());
    }

    /**
     * Null times show as "---". With no end time the next day box is disabled and unchecked;
     * otherwise it is checked exactly when start and end fall on different dates.
     */
    @SuppressLint("WrongViewCast")
    private void populatePart(View partView, ShiftTime shiftTime) {

        Button dateBtn = (Button) partView.findViewById(R.id.date);
        Button startTimeBtn = (Button) partView.findViewById(R.id.startTime);
        Button endTimeBtn = (Button) partView.findViewById(R.id.endTime);
        CheckBox endTimeOnNextDay = (CheckBox) partView.findViewById(R.id.endTimeOnNextDay);

        // set button texts
        dateBtn.setText(TimeHelper.formatDate(shiftTime.getStartTime(), "---"));
        startTimeBtn.setText(TimeHelper.formatTime(shiftTime.getStartTime(), "---"));
        endTimeBtn.setText(TimeHelper.formatTime(shiftTime.getEndTime(), "---"));

        if (shiftTime.getEndTime() == null) {
            endTimeOnNextDay.setEnabled(false);
            endTimeOnNextDay.setChecked(false);
        } else {
            endTimeOnNextDay.setEnabled(true);
            endTimeOnNextDay.setChecked(!TimeHelper.isSameDate(shiftTime.getStartTime(), shiftTime.getEndTime()));
        }
    }

    /**
     * setupBreakAndExpenses rewrites the break and expenses fields from the shift.
     * populateAdapters reloads every shift type from the database and rebuilds the spinner, which
     * is needed after a new type is saved.
     */
    private void populateShiftType(boolean setupBreakAndExpenses, boolean populateAdapters) {
        int pos = 0;

        // populate spinner if needed
        if (populateAdapters) {
            List<ShiftType> shiftTypes = ShiftTypeDao.getAll();
            List<ShiftTypeWrapper> shiftTypesWrap = new LinkedList<>();

            // find shift index
            int i = 0;
            // The position is overwritten on every name match, so if names repeat the last match
            // is selected, while getShiftTypePos picks the first.
            for (ShiftType shiftType1 : shiftTypes) {
                if (shiftType1.getName().equals(shift.getShiftType().getName())) {
                    pos = i;
                }
                i++;
                shiftTypesWrap.add(new ShiftTypeWrapper(shiftType1));
            }

            ArrayAdapter<ShiftTypeWrapper> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, shiftTypesWrap);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            selectShiftType.setAdapter(adapter);
        } else {
            pos = getShiftTypePos();
        }

        selectShiftType.setSelection(pos);

        if (setupBreakAndExpenses) {
            // populate break and expenses
            setBreakTime(shift.getBreakTime());
            setExpenses(shift.getExpenses());
        }

        populateWorkFields();
    }

    private void populateTimeFields(View partView, ShiftTime shiftTime) {
        populatePart(partView, shiftTime);
        populateWorkFields();
    }

    /**
     * Salary has three states: it is GONE when salary calculation is off or no hourly rate exists
     * for the first part's start, INVISIBLE (keeping its space) when the type has no salary
     * configuration, and VISIBLE otherwise.
     */
    private void populateWorkFields() {
        workTime.setText(String.format(getString(R.string.shift_edit_work_time_fmt),
                MishmaronTimeHelper.formatWorkHours(shift.getWorkTimeMinutes())));
        if (SettingsHelper.isSalaryEnableCalculation()
                && HourlyRateDao.getRate(shift.getFirstShiftTime().getStartTime()) != null) {
            if (shift.getShiftType().getSalaryConfiguration() != null) {
                salary.setVisibility(View.VISIBLE);
                salary.setText(String.format(getString(R.string.shift_edit_salary_fmt), shift.getSalary()));
            } else {
                salary.setVisibility(View.INVISIBLE);
            }
        } else {
            salary.setVisibility(View.GONE);
        }
    }

    private void setBreakTime(Integer breakTime) {
        if (breakTime == null) {
            shiftBreak.setText(null);
        } else {
            // The break is shown as a whole number of the default locale; updateShift reads it
            // back with Integer.parseInt.
            shiftBreak.setText(String.format(Locale.getDefault(), "%d", breakTime));
        }
    }

    private void setExpenses(Double expenses) {
        if (expenses == null) {
            shiftExpenses.setText(null);
        } else {
            // Expenses use the English locale with two decimals, so the separator is always '.',
            // which Double.parseDouble in updateShift accepts. Example: 12.5 shows as "12.50".
            shiftExpenses.setText(String.format(Locale.ENGLISH, "%.2f", expenses));
        }
    }

    /**
     * Assumes the part tags run from 0 to count minus 1 with no gaps, which initPart and
     * onDeletePart keep true.
     */
    private void updateDeletePartVisibility() {
        int visibility = shift.getShiftTimeCount() > 1 ? View.VISIBLE : View.GONE;
        for (int i = 0; i < shift.getShiftTimeCount(); i++) {
            View partView = parts.findViewWithTag(i);
            partView.findViewById(R.id.deletePart).setVisibility(visibility);
        }
    }

    /**
     * Copies the break, expenses and comments fields into the shift. Blank or unparsable text
     * stores null, and an error is set on the field only when showMessage is true. The return
     * value reports whether either field currently shows an error.
     */
    private boolean updateShift(boolean showMessage) {
        String strBreakTime = shiftBreak.getText().toString();
        Integer breakTime = null;
        if (strBreakTime.trim().length() != 0) {
            try {
                breakTime = Integer.parseInt(strBreakTime);
            } catch (NumberFormatException ex) {
                Logger.error(ex, "Cannot parse break value: %s", strBreakTime);
                if (showMessage) {
                    shiftBreak.setError(getString(R.string.err_shift_edit_custom_break_invalid));
                }
            }
        }
        shift.setBreakTime(breakTime);

        Double expenses = null;
        String strExpenses = shiftExpenses.getText().toString();
        if (strExpenses.trim().length() != 0) {
            try {
                expenses = Double.parseDouble(strExpenses);
            } catch (NumberFormatException ex) {
                Logger.error(ex, "Cannot parse expenses value: %s", strExpenses);
                if (showMessage) {
                    shiftExpenses.setError(getString(R.string.err_shift_edit_custom_expenses_invalid));
                }
            }
        }
        shift.setExpenses(expenses);

        shift.setComments(comments.getText().toString());

        // Relies on errors already set on the fields, so a field marked invalid by this call makes
        // onSave stop before saving.
        return shiftBreak.getError() == null && shiftExpenses.getError() == null;
    }

    /**
     * The new part starts on the last part's end date, or its start date if it is still open, at
     * the current time of day. It moves one day later if that falls before the reference time, and
     * it has no end. Example: last end on the 5th at 23:00 and a clock of 08:15 gives the 6th at
     * 08:15.
     */
    public void onAddPart(View view) {
        try {
            ShiftTime lastShiftTime = shift.getLastShitTime();
            Calendar lastEndTime = lastShiftTime.getEndTime();
            if (lastEndTime == null) {
                lastEndTime = lastShiftTime.getStartTime();
            }

            // set start time of the new part to the current time of day
            Calendar currentTime = TimeHelper.getCurrentTime();
            Calendar startTime = (Calendar) lastEndTime.clone();
            startTime.set(Calendar.HOUR_OF_DAY, currentTime.get(Calendar.HOUR_OF_DAY));
            startTime.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE));
            if (startTime.before(lastEndTime)) {
                startTime.add(Calendar.DAY_OF_MONTH, 1);
            }

            shift.addShiftTime(new ShiftTime(startTime, null));

            View partView = inflater.inflate(R.layout.activity_shift_edit_part, null);
            parts.addView(partView);

            // The new part is the last shift time, so its index is the count minus one, matching
            // its position as the last child of parts.
            int partIndex = shift.getShiftTimeCount() - 1;
            initPart(partView, partIndex, true);

            // populate part
            populatePart(partView, shift.getShiftTime(partIndex));

            // update deleting button visibility
            updateDeletePartVisibility();
        } catch (UserException e) {
            Helper.showMessage(e.getMessage());
        }
    }

    /**
     * Opens the editor with an empty type; once saved, the result comes back through
     * shiftTypeSaved.
     */
    public void onAddShiftType(View view) {
        ShiftType shiftType = new ShiftType(null, null, null, null,
                null, null);
        ShiftTypeEditHelper.startShiftTypeEdit(getSupportFragmentManager(), shiftType);
    }

    public void onCancel(View view) {
        finish();
    }

    public void onChangeDate(View view) {
        dateTimeEditIndex = (Integer) view.getTag();
        DatePickerFragment.getInstance(shift.getShiftTime(dateTimeEditIndex).getStartTime())
                .show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * The order matters: the shift must be loaded before fields and parts are built, and parts
     * must exist before populateFields computes the summary.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_edit);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_shift_edit);
        setSupportActionBar(toolbar);

        extractDataFromBundle(savedInstanceState);
        initFields();
        initParts(); // create parts according to the shiftTimes array size
        populateFields(savedInstanceState == null);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        onDateSet(year, monthOfYear, dayOfMonth);
    }

    /**
     * Removes the child at the tagged position, then deletes the shift time, then retags every
     * following part one lower. Example: deleting part 1 of 3 renames the view tagged 2 to tag 1.
     */
    public void onDeletePart(View view) {
        try {
            // remove from the display
            int partIndex = (Integer) view.getTag();
            parts.removeViewAt(partIndex);

            // remove from shift
            shift.deleteShiftTime(partIndex);

            // update all of the tags in the remaining parts
            for (int i = partIndex; i < shift.getShiftTimeCount(); i++) {
                // The remaining views still carry their old tags, so the view for new index i is
                // found under tag i + 1.
                View partView = parts.findViewWithTag(i + 1);
                initPart(partView, i, true);
            }

            populateWorkFields();

            // update deleting button visibility
            updateDeletePartVisibility();
        } catch (UserException e) {
            Helper.showMessage(e.getMessage());
        }
    }

    /**
     * The picker opens at the current end, or at the start when the part has no end yet.
     */
    public void onEndTime(View view) {
        startTimeEdit = false;
        dateTimeEditIndex = (Integer) view.getTag();

        // get current endTime time
        Calendar endTime = shift.getShiftTime(dateTimeEditIndex).getEndTime();
        if (endTime == null) {
            endTime = shift.getShiftTime(dateTimeEditIndex).getStartTime();
        }

        TimePickerFragment.getInstance(endTime).show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Runs after the check box has toggled. The end moves one day forward when the box is now
     * checked and one day back when unchecked. If that puts it before the start, the end is
     * cleared. Example: start 5th 22:00, end 6th 06:00, unchecking gives 5th 06:00, so the part
     * becomes open.
     */
    public void onNextDayClick(View view) {
        int partIndex = (Integer) view.getTag();

        View partView = parts.findViewWithTag(view.getTag());
        CheckBox endTimeOnNextDay = (CheckBox) partView.findViewById(R.id.endTimeOnNextDay);

        // update end time
        ShiftTime shiftTime = shift.getShiftTime(partIndex);
        // getEndTime is not null here, because populatePart disables the box whenever the end is
        // missing.
        Calendar endTime = (Calendar) shiftTime.getEndTime().clone();
        endTime.add(Calendar.DAY_OF_MONTH, endTimeOnNextDay.isChecked() ? 1 : -1);
        if (endTime.before(shiftTime.getStartTime())) {
            endTime = null;
        }
        try {
            shiftTime.setEndTime(endTime);
        } catch (UserException e) {
            Helper.showMessage(e.getMessage());
        }
        populateTimeFields(parts.findViewWithTag(partIndex), shiftTime);
    }

    @Override
    protected void onPause() {
        // Ads are turned off before the framework pause and turned on again in onResume.
        activateAds(false);
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        dateTimeEditIndex = savedInstanceState.getInt("KEY_DATE_TIME_EDIT_INDEX");
        startTimeEdit = savedInstanceState.getBoolean("KEY_START_TIME_EDIT");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads run only when the current license is not the pro license.
        activateAds(!ProLicense.pro.equals(LicenseHelper.getProLicense()));
    }

    /**
     * Validates and copies the fields, saves the shift, refreshes the widget and returns
     * RESULT_OK. On any failure the activity stays open: UserException messages are shown as they
     * are, and other errors get a generic save failure prefix.
     */
    public void onSave(View view) {
        try {
            if (!updateShift(true)) {
                // error in input data;
                return;
            }

            ShiftDao.save(shift);

            // update widget
            WidgetHelper.updateWidget(this);

            // Set activity result
            setResult(RESULT_OK);

            finish();
        } catch (UserException e) {
            Helper.showMessage(e.getMessage());
        } catch (Exception e) {
            Helper.showMessage(getString(R.string.err_save_failed) + " " + e.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the fields silently so the serialized shift holds the latest text without putting
        // error marks on the fields during a state save.
        updateShift(false);
        outState.putSerializable(ShiftTable.TBL_NAME, shift);
        outState.putBoolean("KEY_ENABLE_MULTI_PARTS", enableMultiParts);
        outState.putInt("KEY_DATE_TIME_EDIT_INDEX", dateTimeEditIndex);
        outState.putBoolean("KEY_START_TIME_EDIT", startTimeEdit);
    }

    public void onStartTime(View view) {
        startTimeEdit = true;
        dateTimeEditIndex = (Integer) view.getTag();

        // get current start time
        Calendar startTime = shift.getShiftTime(dateTimeEditIndex).getStartTime();

        // show dialog
        TimePickerFragment.getInstance(startTime).show(getSupportFragmentManager(), "timePicker");
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        onTimeSet(hourOfDay, minute);
    }

    /**
     * Adopts the newly saved type and reloads the spinner so the type appears in it; break and
     * expenses fields are left as they are.
     */
    @Override
    public void shiftTypeSaved(ShiftType shiftType) {
        shift.setShiftType(shiftType);
        populateShiftType(false, true);
    }

    /**
     * Gives the spinner adapter a label, since ArrayAdapter shows each item's toString by default.
     */
    private static class ShiftTypeWrapper {

        private ShiftType shiftType;

        private ShiftTypeWrapper(ShiftType shiftType) {
            this.shiftType = shiftType;
        }

        @Override
        public String toString() {
            return shiftType.getName();
        }
    }
}
