/*
 * Edits a single shift and saves it. The shift is held in ShiftEditViewModel so it survives
 * activity recreation; on first creation it comes from the intent extra keyed by
 * ShiftTable.TBL_NAME, or Shift.createNew() builds one. Each ShiftTime of the shift is shown by a
 * ShiftPartWrapper whose row is added to binding.shiftParts. A wrapper opens date and time
 * pickers, and their results come back here through fragment result listeners, with the part index
 * as the extra; the activity then routes each result to the wrapper at that index. Break, expenses
 * and comments are copied from the fields into the shift by updateShift, and the work time and
 * salary labels are refreshed by populateWorkFields after changes.
 */
package com.nordadex.android.mishmaron.ui.shiftEdit;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.HourlyRateDao;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.database.ShiftDao;
import com.nordadex.android.mishmaron.database.ShiftTable;
import com.nordadex.android.mishmaron.database.ShiftTime;
import com.nordadex.android.mishmaron.database.ShiftType;
import com.nordadex.android.mishmaron.database.ShiftTypeDao;
import com.nordadex.android.mishmaron.databinding.ActivityShiftEditBinding;
import com.nordadex.android.mishmaron.enums.ProLicense;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.ui.shiftTypeList.ShiftTypeEditDialog;
import com.nordadex.android.mishmaron.utils.AdHelper;
import com.nordadex.android.mishmaron.utils.MishmaronTimeHelper;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.mishmaron.utils.license.LicenseHelper;
import com.nordadex.android.mishmaron.widget.WidgetHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.ui.dialog.DatePickerFragment;
import com.nordadex.android.ui.dialog.TimePickerFragment;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ShiftEditActivity extends AppCompatActivity implements ShiftPartWrapper.ShiftPartWrapperListener {

    /**
     * Request keys passed by ShiftPartWrapper to the pickers; the listeners registered in onCreate
     * use the same keys to take the results back.
     */
    static final String SHIFT_EDIT_REQUEST_KEY_DATE = "SHIFT_EDIT_REQUEST_KEY_DATE";
    static final String SHIFT_EDIT_REQUEST_KEY_START_TIME = "SHIFT_EDIT_REQUEST_KEY_START_TIME";
    static final String SHIFT_EDIT_REQUEST_KEY_END_TIME = "SHIFT_EDIT_REQUEST_KEY_END_TIME";

    private ActivityShiftEditBinding binding;
    /**
     * Wrappers in display order. A wrapper's position here is the index stored as its row's view
     * tag and returned in picker results, so this list must stay aligned with the shift's
     * ShiftTime order and with the children of binding.shiftParts.
     */
    private List<ShiftPartWrapper> shiftPartWrappers = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityShiftEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        AdHelper.initAdmob(this);

        setSupportActionBar(binding.toolbar);

        // The shift is loaded only when the ViewModel holds none. After a configuration change the
        // existing shift, with the edits made so far, is kept and the intent is not read again.
        if (getViewModel().shift.getValue() == null) {
            Shift shift = (Shift) getIntent().getExtras().getSerializable(ShiftTable.TBL_NAME);
            if (shift == null) {
                try {
                    // If a new shift cannot be created, the UserException message is shown and the
                    // activity closes before any view or listener is set up.
                    shift = Shift.createNew();
                } catch (UserException e) {
                    Helper.showMessage(e.getMessage());
                    finish();
                    return;
                }
            }

            getViewModel().shift.setValue(shift);
            // A shift loaded with more than one part enables multi-part editing even when the
            // setting read by ShiftEditViewModel disallows it, so the add-part button is shown.
            if (shift.getShiftTimeCount() > 1) {
                getViewModel().enableMultiParts.setValue(true);
            }
        }

        // Refreshes the work time and salary labels whenever a shift value is set; LiveData also
        // delivers the current value once the activity is started.
        getViewModel().shift.observe(this, shift -> {
            populateWorkFields();
        });

        UiHelper.setVisibility(binding.addPart, getViewModel().enableMultiParts.getValue(), true);

        // Listeners are attached before populateFields builds the spinner adapter. The selection
        // listener acts only when the selected type's id differs from the shift's, so selecting
        // the shift's own type changes nothing.
        initFields();
        initParts();

        // Break and expenses are written into the fields only on first creation. After recreation
        // the fields restore their own text, and updateShift in onSaveInstanceState has already
        // stored those values in the shift.
        populateFields(savedInstanceState == null);

        // Init Result Listeners
        getSupportFragmentManager().setFragmentResultListener(SHIFT_EDIT_REQUEST_KEY_DATE, this, (requestKey, data) -> {
            DatePickerFragment.Result result = new DatePickerFragment.Result(data);
            if (result.hasResult()) {
                // The extra is the part index that ShiftPartWrapper.update stored as the row tag.
                // Example: picking a date for the second part returns 1, so
                // shiftPartWrappers.get(1) receives the date.
                shiftPartWrappers.get((Integer) result.getExtra()).onDateSet(
                        result.getYear(), result.getMonth(), result.getDay());
                // Work time depends on the part times, so it is recomputed after each picker
                // result.
                populateWorkFields();
            }
        });

        getSupportFragmentManager().setFragmentResultListener(SHIFT_EDIT_REQUEST_KEY_START_TIME, this, (requestKey, data) -> {
            TimePickerFragment.Result result = new TimePickerFragment.Result(data);
            if (result.hasResult()) {
                shiftPartWrappers.get((Integer) result.getExtra()).onStartTimeSet(result.getHour(), result.getMinute());
                populateWorkFields();
            }
        });

        getSupportFragmentManager().setFragmentResultListener(SHIFT_EDIT_REQUEST_KEY_END_TIME, this, (requestKey, data) -> {
            TimePickerFragment.Result result = new TimePickerFragment.Result(data);
            if (result.hasResult()) {
                shiftPartWrappers.get((Integer) result.getExtra()).onEndTimeSet(result.getHour(), result.getMinute());
                populateWorkFields();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Copies the field values into the ViewModel's shift without showing errors, so they
        // outlive recreation; text that cannot be parsed is stored as null.
        updateShift(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Ads run only while the activity is resumed and only without the pro license; onPause
        // switches them off.
        activateAds(!ProLicense.pro.equals(LicenseHelper.getProLicense()));
    }

    @Override
    protected void onPause() {
        activateAds(false);

        super.onPause();
    }

    private ShiftEditViewModel getViewModel() {
        // For this activity, ViewModelProvider returns the same instance on every call, including
        // after configuration changes, so every call works on one shared shift.
        return new ViewModelProvider(this).get(ShiftEditViewModel.class);
    }

    private void activateAds(boolean activate) {
        AdHelper.activateAds(binding.adView, activate);
    }

    private void initFields() {
        // Receives the result of the dialog that addShiftType opens; the request key is the
        // dialog's class name. The new type is saved through ShiftTypeDao before it is assigned to
        // the shift.
        getSupportFragmentManager().setFragmentResultListener(ShiftTypeEditDialog.class.getName(), this, (requestKey, data) -> {
            ShiftTypeEditDialog.Result result = new ShiftTypeEditDialog.Result(data);
            if (result.hasResult()) {
                try {
                    ShiftType shiftType = ShiftTypeDao.save(result.getShiftType());
                    Shift shift = getViewModel().shift.getValue();
                    shift.setShiftType(shiftType);
                    // The type's automatic break and expenses apply only to a shift that is new
                    // and not a copy; existing and copied shifts keep their own values.
                    boolean init = (shift.isNew() && !shift.isCopy());
                    if (init) {
                        shift.setBreakTime(shiftType.getAutomaticBreak());
                        shift.setExpenses(shiftType.getAutomaticExpenses());
                    }
                    // Rebuilds the adapter so the saved type is listed and selected. The break and
                    // expenses fields are overwritten only when init is true.
                    populateShiftType(init, true);
                } catch (UserException e) {
                    Logger.error(e, "ShiftType save failed.");
                    e.printStackTrace();
                }
            }
        });

        // Select shift type
        binding.selectShiftType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ShiftTypeWrapper selectedItem = (ShiftTypeWrapper) binding.selectShiftType.getSelectedItem();
                if (selectedItem != null) {
                    Shift shift = getViewModel().shift.getValue();
                    // Comparing ids skips selections of the type the shift already has, so break
                    // and expenses are not reset by selecting it again.
                    if (!selectedItem.shiftType.getId().equals(shift.getShiftType().getId())) {
                        shift.setShiftType(selectedItem.shiftType);
                        boolean init = (shift.isNew() && !shift.isCopy());
                        if (init) {
                            shift.setBreakTime(selectedItem.shiftType.getAutomaticBreak());
                            shift.setExpenses(selectedItem.shiftType.getAutomaticExpenses());
                        }
                        // The adapter is kept; only the position of the new type is looked up.
                        populateShiftType(init, false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        binding.addShiftType.setOnClickListener(v -> {
            ShiftTypeEditDialog.getInstance(ShiftTypeEditDialog.class.getName(), null)
                    .show(getSupportFragmentManager(), "ShiftTypeEditFragment");
        });

        // add new part
        binding.addPart.setOnClickListener(v -> {
            try {
                Shift shift = getViewModel().shift.getValue();
                // A new part starts after the last one, measured from its end time, or from its
                // start time if it has no end yet.
                ShiftTime lastShiftTime = shift.getLastShitTime();

                Calendar lastTime = lastShiftTime.getEndTime();
                if (lastTime == null) {
                    lastTime = lastShiftTime.getStartTime();
                }
                Calendar date = (Calendar) lastTime.clone();

                // set hour
                Calendar currentTime = TimeHelper.getCurrentTime();
                // The new part takes the date of that time with the current hour and minute, and
                // moves to the next day if it would fall earlier. Example: the last part ends at
                // 22:30 on the 5th and it is now 01:15; 01:15 on the 5th is earlier, so the part
                // starts at 01:15 on the 6th.
                date.set(Calendar.HOUR_OF_DAY, currentTime.get(Calendar.HOUR_OF_DAY));
                date.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE));
                if (date.before(lastTime)) {
                    date.add(Calendar.DATE, 1);
                }

                // The new part has no end time yet.
                ShiftTime shiftTime = new ShiftTime(date, null);
                shift.addShiftTime(shiftTime);
                ShiftPartWrapper shiftPartWrapper = new ShiftPartWrapper(getSupportFragmentManager(), getLayoutInflater(), shiftTime, ShiftEditActivity.this);
                shiftPartWrappers.add(shiftPartWrapper);
                binding.shiftParts.addView(shiftPartWrapper.binding.getRoot());
                // Renumbers all wrappers, so the new row gets its index tag and delete buttons
                // appear once there is more than one part.
                updateParts();
            } catch (UserException e) {
                Helper.showMessage(e.getMessage());
            }
        });

        // save & cancel
        binding.btnSave.setOnClickListener(v -> {
            try {
                // Invalid break or expenses text leaves error markers on the fields and keeps the
                // activity open without saving.
                if (!updateShift(true)) {
                    return;
                }

                ShiftDao.save(getViewModel().shift.getValue());
                WidgetHelper.updateWidget(this);
                setResult(RESULT_OK);
                finish();
            } catch (UserException e) {
                Helper.showMessage(e.getMessage());
            } catch (Exception e) {
                // Any other failure shows the generic save-failed text followed by the exception
                // message.
                Helper.showMessage(getString(R.string.err_save_failed) + " " + e.getMessage());
            }
        });
        binding.btnCancel.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Creates one wrapper per ShiftTime, in order, each tagged with its index. Delete is shown
     * only when there are several parts, so a shift with one part cannot lose it.
     */
    private void initParts() {
        Shift shift = getViewModel().shift.getValue();
        int partCount = shift.getShiftTimeCount();
        for (int i = 0; i < partCount; i++) {
            ShiftPartWrapper shiftPartWrapper = new ShiftPartWrapper(getSupportFragmentManager(), getLayoutInflater(), shift.getShiftTime(i), this);
            shiftPartWrapper.update(i, partCount > 1);
            shiftPartWrappers.add(shiftPartWrapper);
            binding.shiftParts.addView(shiftPartWrapper.binding.getRoot());
        }
    }

    private void updateParts() {
        int index = 0;
        // The count comes from the shift, not from the list; addPart and onDeletePart change both
        // together.
        int partCount = getViewModel().shift.getValue().getShiftTimeCount();
        for (ShiftPartWrapper shiftPartWrapper : shiftPartWrappers) {
            shiftPartWrapper.update(index++, partCount > 1);
        }
    }

    /**
     * withDefaults decides whether the break and expenses fields are overwritten from the shift.
     */
    private void populateFields(boolean withDefaults) {
        populateShiftType(withDefaults, true);
        binding.comments.setText(getViewModel().shift.getValue().getComments());
    }

    /**
     * Selects the shift's type in the spinner. With buildAdapter true, all types are reloaded from
     * ShiftTypeDao and matched by name while the adapter is built; otherwise getShiftTypePos
     * searches the current adapter. Example: types Day, Night, Weekend and shift type Night give
     * position 1. If no name matches, position 0 is selected.
     */
    private void populateShiftType(boolean withDefaults, boolean buildAdapter) {
        int position = 0;
        Shift shift = getViewModel().shift.getValue();

        if (buildAdapter) {
            List<ShiftType> allShiftTypes = ShiftTypeDao.getAll();
            List<ShiftTypeWrapper> hours = new LinkedList<>();
            int i = 0;
            for (ShiftType shiftType : allShiftTypes) {

                // If several types have the same name, the last one wins here, whereas
                // getShiftTypePos takes the first.
                if (shiftType.getName().equals(shift.getShiftType().getName())) {
                    position = i;
                }
                i++;

                hours.add(new ShiftTypeWrapper(shiftType));
            }

            ArrayAdapter<ShiftTypeWrapper> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                    hours);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.selectShiftType.setAdapter(dataAdapter);
        } else {
            position = getShiftTypePos();
        }

        binding.selectShiftType.setSelection(position);

        if (withDefaults) {
            setBreakTime(shift.getBreakTime());
            setExpenses(shift.getExpenses());
        }
        populateWorkFields();
    }

    private void populateWorkFields() {
        Shift shift = getViewModel().shift.getValue();

        binding.workTime.setText(String.format(getString(R.string.shift_edit_work_time_fmt),
                MishmaronTimeHelper.formatWorkHours(shift.getWorkTimeMinutes())));

        // The salary label is GONE (no space kept) when calculation is off or there is no hourly
        // rate at the first part's start. It is INVISIBLE (space kept) when the type has no salary
        // configuration. Otherwise it shows shift.getSalary().
        if (SettingsHelper.isSalaryEnableCalculation() && HourlyRateDao.getRate(shift.getFirstShiftTime().getStartTime()) != null) {
            if (shift.getShiftType().getSalaryConfiguration() != null) {
                binding.salary.setVisibility(View.VISIBLE);
                binding.salary.setText(String.format(getString(R.string.shift_edit_salary_fmt),
                        shift.getSalary()));
            } else {
                binding.salary.setVisibility(View.INVISIBLE);
            }
        } else {
            binding.salary.setVisibility(View.GONE);
        }
    }

    private void setBreakTime(Integer breakTime) {
        if (breakTime == null) {
            binding.shiftBreak.setText(null);
        } else {
            // The break uses the default locale, but expenses use Locale.ENGLISH so the decimal
            // point matches what Double.parseDouble reads back in updateShift; for example 12.5 is
            // shown as 12.50.
            binding.shiftBreak.setText(String.format(Locale.getDefault(), "%d", breakTime));
        }
    }

    private void setExpenses(Double expenses) {
        if (expenses == null) {
            binding.shiftExpenses.setText(null);
        } else {
            binding.shiftExpenses.setText(String.format(Locale.ENGLISH, "%.2f", expenses));
        }
    }

    /**
     * Take data from UI and update shift's value.
     *
     * @param userMode If false no errors to user and it's for saving only.
     * @return True if shift's fields must-fields are valid.
     */
    private boolean updateShift(boolean userMode) {
        Shift shift = getViewModel().shift.getValue();

        // break
        String breakTxt = UiHelper.getText(binding.shiftBreak.getText());
        Integer breakTime = null;
        // Blank text means no break and is stored as null. Unparsable text is also stored as null,
        // and the field gets an error marker only in user mode.
        if (breakTxt.trim().length() != 0) {
            try {
                breakTime = Integer.parseInt(breakTxt);
            } catch (NumberFormatException ex) {
                Logger.error(ex, "Cannot parse break value: %s", breakTxt);
                if (userMode) {
                    binding.shiftBreak.setError(getString(R.string.err_shift_edit_custom_break_invalid));
                }
            }
        }
        shift.setBreakTime(breakTime);

        // expenses
        String expensesTxt = UiHelper.getText(binding.shiftExpenses.getText());
        Double expenses = null;
        if (expensesTxt.trim().length() != 0) {
            try {
                expenses = Double.parseDouble(expensesTxt);
            } catch (NumberFormatException ex) {
                Logger.error(ex, "Cannot parse expenses value: %s", expensesTxt);
                if (userMode) {
                    binding.shiftExpenses.setError(getString(R.string.err_shift_edit_custom_expenses_invalid));
                }
            }
        }
        shift.setExpenses(expenses);

        // comments
        Editable comments = binding.comments.getText();
        shift.setComments(comments == null ? "" : comments.toString());

        // The result is valid only when neither field carries an error marker, so any marker still
        // shown blocks saving.
        return binding.shiftBreak.getError() == null && binding.shiftExpenses.getError() == null;
    }

    /**
     * Returns the index of the first adapter item whose name equals the shift type's name, or 0 if
     * none matches.
     */
    private int getShiftTypePos() {
        int position = 0;
        ArrayAdapter<ShiftTypeWrapper> adapter = (ArrayAdapter<ShiftTypeWrapper>) binding.selectShiftType.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).shiftType.getName().equals(getViewModel().shift.getValue().getShiftType().getName())) {
                position = i;
                break;
            }
        }

        return position;
    }

    @Override
    public void onDeletePart(ShiftPartWrapper shiftPartWrapper) {
        try {
            getViewModel().shift.getValue().deleteShiftTime(shiftPartWrapper.getShiftTime());
            binding.shiftParts.removeView(shiftPartWrapper.binding.getRoot());
            shiftPartWrappers.remove(shiftPartWrapper);
            updateParts();
        } catch (UserException e) {
            Logger.error(e, "Fail to remove ShiftTime");
        }
    }

    @Override
    public void onEndTimeChanged(ShiftPartWrapper shiftPartWrapper) {
        populateWorkFields();
    }

    /**
     * Spinner item; ArrayAdapter displays its toString, which is the type name.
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
