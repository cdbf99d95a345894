/*
 * Runs the chain of dialogs used to edit a shift type. startShiftTypeEdit shows
 * ShiftTypeEditAlert, whose buttons open SelectColorAlert and SalaryConfigurationEditAlert, and
 * whose salary checkbox may open SalaryConfigurationAlert. Each child dialog receives the edit
 * dialog's fragment tag as parentTag. On confirm it looks the edit dialog up by that tag and
 * writes a color or salary configuration straight into its shiftType field, so the edit dialog
 * must still be in the same fragment manager under that tag. Nothing reaches ShiftTypeDao until
 * the edit dialog's positive button collects the fields and saves, then notifies the activity if
 * it implements OnShiftTypeSavedListener.
 */
package com.nordadex.android.mishmaron.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.SettingsActivity;
import com.nordadex.android.mishmaron.database.HourlyRateDao;
import com.nordadex.android.mishmaron.database.SalaryConfiguration;
import com.nordadex.android.mishmaron.database.SalaryExtraTime;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.database.ShiftType;
import com.nordadex.android.mishmaron.database.ShiftTypeDao;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.ui.widget.ColorPicker;
import com.nordadex.android.utils.Helper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds no state of its own; the static launchers at the end hand values to the fragments by
 * assigning their private fields before show, because the fragments take no constructor arguments.
 */
public class ShiftTypeEditHelper {

    /**
     * Implemented by the hosting activity to learn of a successful save; the edit dialog tests
     * getActivity() with instanceof, so an activity without it is simply not notified.
     */
    public interface OnShiftTypeSavedListener {
        void shiftTypeSaved(ShiftType newShiftType);
    }

    /**
     * Edits the ShiftType it is handed by mutating that same object before saving it; the color
     * and salary child dialogs also write into this object directly through the shiftType field.
     */
    public static class ShiftTypeEditAlert extends DialogFragment {
        /**
         * Set by startShiftTypeEdit before show and restored from the bundle after recreation;
         * every handler dereferences it, so it must be non-null by onCreateDialog.
         */
        private ShiftType shiftType;
        private EditText name;
        private EditText shiftTypeNormalTime;
        private EditText shiftTypeExpenses;
        private EditText shiftTypeBreakTime;
        private CheckBox useSalaryCalculation;
        private Button updateSalaryConfiguration;
        private CheckBox useCustomColor;
        private View customColor;
        private View example;
        private Button selectColor;

        /**
         * Turns the break field into an Integer or null: empty text gives null silently, while
         * text Integer.parseInt rejects (for example "1.5") is logged and also gives null, so a
         * bad entry clears the value rather than blocking the save.
         */
        private Integer getBreakTime() {
            String string = shiftTypeBreakTime.getText().toString();
            if (string == null || string.length() == 0) {
                return null;
            }
            try {
                return Integer.parseInt(string);
            } catch (NumberFormatException e) {
                Logger.error(e, "Failed to parse BreakTime (%s)", string);
                return null;
            }
        }

        /**
         * Same contract as getBreakTime but as a Double; a lone "." is not screened here, so it
         * reaches parseDouble, fails, is logged and yields null.
         */
        private Double getExpenses() {
            String string = shiftTypeExpenses.getText().toString();
            if (string == null || string.length() == 0) {
                return null;
            }
            try {
                return Double.parseDouble(string);
            } catch (NumberFormatException e) {
                Logger.error(e, "Failed to parse AutomaticExpenses (%s)", string);
                return null;
            }
        }

        /**
         * Like getExpenses, but a lone "." is screened up front so that partial input returns null
         * without a logged error; for example "7.5" gives 7.5 and "" gives null.
         */
        private Double getNormalShiftTime() {
            String string = shiftTypeNormalTime.getText().toString();
            if (string == null || string.length() == 0 || string.equals(".")) {
                return null;
            }
            try {
                return Double.parseDouble(string);
            } catch (NumberFormatException e) {
                Logger.error(e, "Failed to parse NormalTime (%s)", string);
                return null;
            }
        }

        /**
         * Syncs the color widgets with the checkbox. When it is checked and no color is set yet, a
         * fixed default is stored on shiftType first, so the preview and the picker always have a
         * value; unchecking keeps the stored color, which is only cleared at save time.
         */
        private void updateCustomColor() {
            if (useCustomColor.isChecked()) {
                if (shiftType.getColor() == null) {
                    shiftType.setColor(0xFFAF0000);
                }
                example.setBackground(shiftType.getDrawable());
            }
            UiHelper.setVisibility(customColor, useCustomColor.isChecked(), false);
            // The select button is enabled only while a color is sure to be present, which keeps
            // the int unboxing in the selectColor handler from meeting a null.
            selectColor.setEnabled(useCustomColor.isChecked());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Inflated without a parent because AlertDialog.Builder.setView attaches it to the
            // dialog.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shift_type_edit, null);
            name = (EditText) view.findViewById(R.id.name);
            shiftTypeNormalTime = (EditText) view.findViewById(R.id.shiftTypeNormalTime);
            shiftTypeBreakTime = (EditText) view.findViewById(R.id.shiftTypeBreakTime);
            shiftTypeExpenses = (EditText) view.findViewById(R.id.shiftTypeExpenses);
            useSalaryCalculation = (CheckBox) view.findViewById(R.id.useSalaryCalculation);
            updateSalaryConfiguration = (Button) view.findViewById(R.id.updateSalaryConfiguration);
            useCustomColor = (CheckBox) view.findViewById(R.id.useCustomColor);
            customColor = view.findViewById(R.id.customColor);
            example = view.findViewById(R.id.example);
            selectColor = (Button) view.findViewById(R.id.selectColor);

            // A null bundle means a fresh show, so the fields come from shiftType. After
            // recreation the fragment has not been through startShiftTypeEdit, so shiftType itself
            // and the user's unsaved text and checkbox states come back from the bundle.
            if (savedInstanceState == null) {
                // Restoring from scratch
                name.setText(shiftType.getName());
                // Locale.ENGLISH keeps '.' as the decimal separator so the text parses back with
                // Double.parseDouble; for example 8.5 shows as "8.50".
                String text = shiftType.getNormalShiftTime() == null ? null : String.format(Locale.ENGLISH, "%.2f", shiftType.getNormalShiftTime());
                shiftTypeNormalTime.setText(text);
                text = shiftType.getAutomaticBreak() == null ? null : String.format(Locale.getDefault(), "%d", shiftType.getAutomaticBreak());
                shiftTypeBreakTime.setText(text);
                text = shiftType.getAutomaticExpenses() == null ? null : String.format(Locale.ENGLISH, "%.2f", shiftType.getAutomaticExpenses());
                shiftTypeExpenses.setText(text);
                // Checkbox states mirror whether the optional parts exist; setChecked does not
                // invoke the OnClickListeners attached below.
                useSalaryCalculation.setChecked(shiftType.getSalaryConfiguration() != null);
                useCustomColor.setChecked(shiftType.getColor() != null);
            } else {
                // Restoring from savedInstanceState
                shiftType = (ShiftType) savedInstanceState.getSerializable("KEY_SHIFT_TYPE");
                name.setText(savedInstanceState.getString("KEY_NAME"));
                shiftTypeNormalTime.setText(savedInstanceState.getString("KEY_NORMAL_HOURS"));
                shiftTypeBreakTime.setText(savedInstanceState.getString("KEY_BREAK_TIME"));
                shiftTypeExpenses.setText(savedInstanceState.getString("KEY_EXPENSES"));
                useSalaryCalculation.setChecked(savedInstanceState.getBoolean("KEY_USE_SALARY_CONFIGURATION"));
                useCustomColor.setChecked(savedInstanceState.getBoolean("KEY_USE_CUSTOM_COLOR"));
            }

            // Checking the box creates a default salary configuration if none exists, so the
            // update button always has one to clone. It then shows a warning, unless opted out,
            // when salary calculation is disabled in settings or no current hourly rate exists. A
            // UserException from the default constructor unchecks the box again.
            useSalaryCalculation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (useSalaryCalculation.isChecked()) {
                        try {
                            if (shiftType.getSalaryConfiguration() == null) {
                                shiftType.setSalaryConfiguration(new SalaryConfiguration(100, null, 150));
                            }
                            // The ScalarDao flag read here is the one stored by
                            // SalaryConfigurationAlert's "do not show again" checkbox.
                            if (ScalarDao.getBoolean("ShiftTypeEditIgnoreSalaryMessage", false) == false &&
                                    (SettingsHelper.isSalaryEnableCalculation() == false || HourlyRateDao.getCurrentRate() == null)
                                    ) {
                                (new SalaryConfigurationAlert()).
                                        show(getFragmentManager(), "SalaryConfigurationAlert");
                            }
                        } catch (UserException e) {
                            Logger.error(e, "Failed to create default salary configuration");
                            useSalaryCalculation.setChecked(false);
                        }
                    }
                    // Runs after any rollback above, so the button state matches the final
                    // checkbox state.
                    updateSalaryConfiguration.setEnabled(useSalaryCalculation.isChecked());
                }
            });

            // Initial state before any click, matching the restored or fresh checkbox.
            updateSalaryConfiguration.setEnabled(useSalaryCalculation.isChecked());
            // Hands a clone to the editor so changes reach shiftType only when that dialog
            // confirms; cancelling leaves the original configuration untouched. getTag() is the
            // tag this dialog was shown under, which the editor uses to find it again.
            updateSalaryConfiguration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startSalaryConfigurationEdit(getFragmentManager(),
                                (SalaryConfiguration) shiftType.getSalaryConfiguration().clone(),
                                getTag());
                    } catch (CloneNotSupportedException e) {
                        Logger.error(e, "Unexpected error: 16");
                        Helper.showMessage("Unexpected error: 16");
                    }
                }
            });

            useCustomColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateCustomColor();
                }
            });

            // Passes the current color so the picker opens on it; the button is only enabled after
            // updateCustomColor has ensured the color is non-null.
            selectColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSelectColor(getFragmentManager(), shiftType.getColor(), getTag());
                }
            });

            // Applies the checkbox state to the color widgets once the views are wired.
            updateCustomColor();

            // The positive listener is a placeholder, since AlertDialog dismisses on any button
            // click; onStart swaps in a listener that dismisses only after a successful save. The
            // neutral button closes without saving.
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.shift_type_edit_title)
                    .setView(view)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Replaced in onStart
                        }
                    })
                    .setNeutralButton(android.R.string.no, null)
                    .create();
        }

        /**
         * Saves the raw field text rather than parsed values, so partial or invalid input survives
         * recreation exactly as typed, together with shiftType including any color or salary
         * changes made by child dialogs.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putSerializable("KEY_SHIFT_TYPE", shiftType);
            outState.putString("KEY_NAME", name.getText().toString());
            outState.putString("KEY_NORMAL_HOURS", shiftTypeNormalTime.getText().toString());
            outState.putString("KEY_BREAK_TIME", shiftTypeBreakTime.getText().toString());
            outState.putString("KEY_EXPENSES", shiftTypeExpenses.getText().toString());
            outState.putBoolean("KEY_USE_SALARY_CONFIGURATION", useSalaryCalculation.isChecked());
            outState.putBoolean("KEY_USE_CUSTOM_COLOR", useCustomColor.isChecked());
        }

        /**
         * By onStart the dialog is shown, so getButton returns the real button; setting the
         * Button's own listener replaces the one AlertDialog installs, so the dialog stays open
         * when saving fails.
         */
        @Override
        public void onStart() {
            super.onStart();

            //Override positive button to prevent dialog closing
            AlertDialog dialog = (AlertDialog) getDialog();
            if (dialog != null) {
                Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Snapshot the two parts that unchecked boxes null out, so a failed save
                        // can put them back and the user can retry without losing the
                        // configuration or color.
                        SalaryConfiguration saveSalaryConfiguration = shiftType.getSalaryConfiguration();
                        Integer saveColor = shiftType.getColor();

                        try {
                            // All fields are written into the live shiftType before saving; on
                            // failure these stay written, but the next attempt rereads every one
                            // of them from the form.
                            shiftType.setName(name.getText().toString());
                            shiftType.setNormalShiftTime(getNormalShiftTime());
                            shiftType.setAutomaticBreak(getBreakTime());
                            shiftType.setAutomaticExpenses(getExpenses());
                            if (useSalaryCalculation.isChecked() == false) {
                                shiftType.setSalaryConfiguration(null);
                            }
                            if (useCustomColor.isChecked() == false) {
                                shiftType.setColor(null);
                            }
                            // A UserException from the save is shown with its own message, while
                            // any other exception gets a formatted generic message; in both cases
                            // the dialog stays open.
                            ShiftType savedShiftType = ShiftTypeDao.save(shiftType);

                            if (getActivity() instanceof OnShiftTypeSavedListener) {
                                ((OnShiftTypeSavedListener) getActivity()).shiftTypeSaved(savedShiftType);
                            }

                            // Reached only after the save and the optional notification succeed.
                            dismiss();
                        } catch (UserException e) {
                            Logger.error(e, "ShiftType save failed.");
                            shiftType.setSalaryConfiguration(saveSalaryConfiguration);
                            shiftType.setColor(saveColor);
                            Helper.showMessage(e.getMessage());
                        } catch (Exception e) {
                            Logger.error(e, "ShiftType save failed.");
                            shiftType.setSalaryConfiguration(saveSalaryConfiguration);
                            shiftType.setColor(saveColor);
                            Helper.showMessage(getString(R.string.shift_type_save_failed_err_fmt, e.getMessage()));
                        }
                    }
                });
            }
        }
    }

    /**
     * Color picker launched by startSelectColor with the parent's tag and starting color;
     * confirming writes the color into the parent edit dialog's shiftType and refreshes its
     * preview.
     */
    public static class SelectColorAlert extends DialogFragment {
        /**
         * Tag of the ShiftTypeEditAlert to update; assigned before show and kept across recreation
         * through the bundle.
         */
        private String parentTag;
        private ColorPicker colorPicker;
        /**
         * Color shown and returned on confirm; replaced on every picker change.
         */
        private int color;
        private View example;

        /**
         * Builds a rounded rectangle preview with radius 4 on every corner (eight values, an x and
         * y radius per corner) and forces full opacity after setColor, since setColor also takes
         * the color's own alpha.
         */
        private void updateExample() {
            float[] r = {4, 4, 4, 4, 4, 4, 4, 4};
            ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(r, null, null));
            sd.getPaint().setColor(color);
            sd.getPaint().setAlpha(255);
            example.setBackground(sd);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_color_picker, null);
            example = view.findViewById(R.id.example);
            colorPicker = (ColorPicker) view.findViewById(R.id.colorPicker);
            // Without a bundle, parentTag and color are the values startSelectColor assigned
            // before show.
            if (savedInstanceState != null) {
                // Restoring from savedInstanceState
                parentTag = savedInstanceState.getString("KEY_PARENT_TAG");
                color = savedInstanceState.getInt("KEY_COLOR");
            }
            colorPicker.setColor(color);
            colorPicker.setColorChangeListener(new ColorPicker.OnColorChangeListener() {
                @Override
                public void colorChange(ColorPicker cp, int color) {
                    SelectColorAlert.this.color = color;
                    updateExample();
                }
            });
            // Draws the preview for the starting color before any change.
            updateExample();

            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.shift_type_change_custom_color)
                    .setView(view)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        // Looks the parent up by tag on confirm; this relies on a
                        // ShiftTypeEditAlert still being attached under parentTag, and the refresh
                        // re-reads the color just stored.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((ShiftTypeEditAlert) getFragmentManager().findFragmentByTag(parentTag)).shiftType.setColor(color);
                            ((ShiftTypeEditAlert) getFragmentManager().findFragmentByTag(parentTag)).updateCustomColor();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .create();
        }

        /**
         * Saves the two values startSelectColor set directly, which a recreated fragment would
         * otherwise lose.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("KEY_PARENT_TAG", parentTag);
            outState.putInt("KEY_COLOR", color);
        }
    }

    /**
     * Warns that salary calculation needs settings and offers a "do not show again" choice; the
     * flag it stores in ScalarDao suppresses this alert in ShiftTypeEditAlert.
     */
    public static class SalaryConfigurationAlert extends DialogFragment {
        private CheckBox doNotShowAgain;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The checkbox is the dialog's whole custom view, built in code; its state comes from
            // the bundle under the class name key and is unchecked on a fresh show.
            doNotShowAgain = new CheckBox(getActivity());
            doNotShowAgain.setChecked(savedInstanceState != null &&
                    savedInstanceState.getBoolean(SalaryConfigurationAlert.class.getName()));
            doNotShowAgain.setTextColor(getResources().getColorStateList(R.color.dialog_text_color));
            int padding = (int) getResources().getDimension(R.dimen.do_not_show_again_padding);
            doNotShowAgain.setPadding(padding, 0, padding, 0);
            doNotShowAgain.setText(R.string.btn_do_not_show_again);

            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.shift_type_use_salary_calculation_alert_title)
                    .setMessage(R.string.shift_type_use_salary_calculation_alert_message)
                    .setView(doNotShowAgain)
                    .setPositiveButton(R.string.btn_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons record the opt-out when checked; the update button then
                            // also opens the hourly rate dialog from SettingsActivity.
                            if (doNotShowAgain.isChecked()) {
                                ScalarDao.set("ShiftTypeEditIgnoreSalaryMessage", true);
                            }
                            (new SettingsActivity.SalaryHourlyRateAlert()).show(getFragmentManager(), "SalaryHourlyRateAlert");
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (doNotShowAgain.isChecked()) {
                                ScalarDao.set("ShiftTypeEditIgnoreSalaryMessage", true);
                            }
                        }
                    })
                    .create();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The null check covers a save before onCreateDialog has built the checkbox.
            outState.putBoolean(SalaryConfigurationAlert.class.getName(), doNotShowAgain != null && doNotShowAgain.isChecked());
        }
    }

    /**
     * Edits a copy of a salary configuration: a normal and a latest percentage plus up to three
     * extra-time parts, each a percentage and hours row inflated into salaryParts. Confirming
     * builds a new configuration from the text and, if every field is valid, sets it on the parent
     * edit dialog's shiftType.
     */
    public static class SalaryConfigurationEditAlert extends DialogFragment {
        private String parentTag;
        /**
         * The clone passed in by startSalaryConfigurationEdit; read only to fill the fields on a
         * fresh show.
         */
        private SalaryConfiguration salaryConfiguration;
        private EditText normalPercentage;
        private EditText latestPercentage;
        private LinearLayout salaryParts;
        private CheckedTextView addPart;
        private LayoutInflater inflater;
        /**
         * Part rows in display order; each row and its delete button carry their index as a tag,
         * which must match the row's position here and in salaryParts.
         */
        private ArrayList<View> partsViews;

        /**
         * Copies each part's text into the two lists in row order, clearing them first so the
         * caller gets exactly one entry per row.
         */
        private void getPartsText(ArrayList<String> outPercentages, ArrayList<String> outHours) {
            outPercentages.clear();
            outHours.clear();
            for (View part : partsViews) {
                outPercentages.add(((EditText) part.findViewById(R.id.percentage)).getText().toString());
                outHours.add(((EditText) part.findViewById(R.id.hours)).getText().toString());
            }
        }

        // Returning null as an indication for errors
        private SalaryConfiguration getSalaryConfiguration() {
            // Checks every field rather than stopping at the first error, so all bad fields show
            // their errors at once; error accumulates from getError() on each view after its
            // check.
            SalaryConfiguration salaryConfiguration;

            try {
                // A fresh object is built from the form each time, so validation never modifies
                // the clone held in the field.
                salaryConfiguration = new SalaryConfiguration(100, null, 100);
            } catch (UserException e) {
                Logger.error(e, "Fail to create initial SalaryConfiguration");
                return null;
            }

            ArrayList<String> percentages = new ArrayList<String>();
            ArrayList<String> hours = new ArrayList<String>();
            getPartsText(percentages, hours);

            String text = normalPercentage.getText().toString();
            // Empty text or a lone "." is reported as missing; otherwise parse failures and values
            // the setter rejects with UserException each show their own message.
            if (text == null || text.length() == 0 || text.equals(".")) {
                normalPercentage.setError(UiHelper.getSupportedErrorText(getString(R.string.salary_configuration_normal_time_percentage_missing_err)));
            } else {
                try {
                    salaryConfiguration.setNormalTimePercentage(Long.parseLong(text));
                } catch (UserException e) {
                    normalPercentage.setError(UiHelper.getSupportedErrorText(e.getMessage()));
                } catch (NumberFormatException e) {
                    normalPercentage.setError(UiHelper.getSupportedErrorText(getString(R.string.salary_configuration_normal_time_percentage_invalid_err)));
                }
            }
            boolean error = normalPercentage.getError() != null;

            text = latestPercentage.getText().toString();
            if (text == null || text.length() == 0 || text.equals(".")) {
                latestPercentage.setError(UiHelper.getSupportedErrorText(getString(R.string.salary_configuration_latest_time_percentage_missing_err)));
            } else {
                try {
                    salaryConfiguration.setLatestTimePercentage(Long.parseLong(text));
                } catch (UserException e) {
                    latestPercentage.setError(UiHelper.getSupportedErrorText(e.getMessage()));
                } catch (NumberFormatException e) {
                    latestPercentage.setError(UiHelper.getSupportedErrorText(getString(R.string.salary_configuration_latest_time_percentage_invalid_err)));
                }
            }
            error |= latestPercentage.getError() != null;

            for (View part : partsViews) {
                try {
                    // Each part starts from fixed values and is added before its fields are set,
                    // so its hours and percentage are then overwritten from the row; a row with
                    // errors still adds a part, but the whole result is dropped when error is set.
                    SalaryExtraTime salaryExtraTime = new SalaryExtraTime(2, 100);
                    salaryConfiguration.addSalaryExtraTime(salaryExtraTime);
                    EditText hoursView = (EditText) part.findViewById(R.id.hours);
                    text = hoursView.getText().toString();
                    if (text == null || text.length() == 0 || text.equals(".")) {
                        hoursView.setError(UiHelper.getSupportedErrorText(getString(R.string.salary_configuration_extra_time_hours_missing_err)));
                    } else {
                        try {
                            salaryExtraTime.setHours(Double.parseDouble(text));
                        } catch (UserException e) {
                            hoursView.setError(UiHelper.getSupportedErrorText(e.getMessage()));
                        } catch (NumberFormatException e) {
                            hoursView.setError(UiHelper.getSupportedErrorText(getString(R.string.salary_configuration_extra_time_hours_invalid_err)));
                        }
                    }
                    error |= hoursView.getError() != null;

                    EditText percentageView = (EditText) part.findViewById(R.id.percentage);
                    text = percentageView.getText().toString();
                    if (text == null || text.length() == 0 || text.equals(".")) {
                        percentageView.setError(UiHelper.getSupportedErrorText(getString(R.string.salary_configuration_extra_time_percentage_missing_err)));
                    } else {
                        try {
                            salaryExtraTime.setPercentage(Long.parseLong(text));
                        } catch (UserException e) {
                            percentageView.setError(UiHelper.getSupportedErrorText(e.getMessage()));
                        } catch (NumberFormatException e) {
                            percentageView.setError(UiHelper.getSupportedErrorText(getString(R.string.salary_configuration_extra_time_percentage_invalid_err)));
                        }
                    }
                    error |= percentageView.getError() != null;
                } catch (UserException e) {
                    Logger.error(e, "Fail to create SalaryExtraTime");
                }
            }

            // Example: normal "100", latest "150" and one row with hours "2.00" and percentage
            // "125" yield a configuration if the setters accept those values; clearing latest
            // returns null and the dialog stays open.
            return error ? null : salaryConfiguration;
        }

        /**
         * Writes the position tag on the row and its delete button; called when a row is created
         * and again for each later row after a deletion, to keep tags equal to positions.
         */
        private void initPart(View part, int index) {
            part.setTag(index);
            part.findViewById(R.id.deletePart).setTag(index);
        }

        /**
         * Requires ON_DELETE to be assigned already, which onCreateDialog does before building any
         * row.
         */
        private void populatePart(View part, String percentage, String hours) {
            part.findViewById(R.id.deletePart).setOnClickListener(ON_DELETE);
            ((EditText) part.findViewById(R.id.percentage)).setText(percentage);
            ((EditText) part.findViewById(R.id.hours)).setText(hours);
        }

        /**
         * Shared delete handler for every row; it reads the row index from the clicked button's
         * tag.
         */
        private View.OnClickListener ON_DELETE;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.dialog_salary_configuration, null);
            normalPercentage = (EditText) view.findViewById(R.id.normalPercentage);
            salaryParts = (LinearLayout) view.findViewById(R.id.salaryParts);
            addPart = (CheckedTextView) view.findViewById(R.id.addPart);
            latestPercentage = (EditText) view.findViewById(R.id.latestPercentage);

            ArrayList<String> percentages;
            ArrayList<String> hours;
            // On a fresh show the text comes from salaryConfiguration, with hours formatted in
            // Locale.ENGLISH so they parse back with Double.parseDouble; after recreation
            // parentTag and the typed text come from the bundle.
            if (savedInstanceState == null) {
                // Restoring from scratch
                normalPercentage.setText(String.format(Locale.getDefault(), "%d", salaryConfiguration.getNormalTimePercentage()));
                latestPercentage.setText(String.format(Locale.getDefault(), "%d", salaryConfiguration.getLatestTimePercentage()));
                percentages = new ArrayList<String>();
                hours = new ArrayList<String>();
                for (SalaryExtraTime salaryExtraTime : salaryConfiguration.getSalaryExtraTimeList()) {
                    percentages.add(String.format(Locale.getDefault(), "%d", salaryExtraTime.getPercentage()));
                    hours.add(String.format(Locale.ENGLISH, "%.2f", salaryExtraTime.getHours()));
                }
            } else {
                // Restoring from savedInstanceState
                parentTag = savedInstanceState.getString("KEY_PARENT_TAG");
                normalPercentage.setText(savedInstanceState.getString("KEY_NORMAL_PERCENTAGE"));
                latestPercentage.setText(savedInstanceState.getString("KEY_LATEST_PERCENTAGE"));
                // Percentages live under KEY_PARTS_TIME and hours under KEY_PARTS_PERCENTAGE, the
                // same pairing onSaveInstanceState writes, so the two lists line up.
                percentages = savedInstanceState.getStringArrayList("KEY_PARTS_TIME");
                hours = savedInstanceState.getStringArrayList("KEY_PARTS_PERCENTAGE");
            }

            // Removes the row at the tagged index from both the list and the layout, then
            // renumbers later rows. Example: with rows 0, 1 and 2, deleting 1 leaves two rows and
            // the former row 2 is re-tagged 1, so its delete button removes the right row.
            ON_DELETE = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The int cast makes remove(int) drop by position rather than by object.
                    int index = (int) v.getTag();
                    partsViews.remove(index);
                    salaryParts.removeViewAt(index);

                    for (; index < partsViews.size(); ++index) {
                        View part = partsViews.get(index);
                        initPart(part, index);
                    }
                }
            };
            // Rows are rebuilt in order; percentages and hours must have the same size.
            partsViews = new ArrayList<View>();
            for (int i = 0; i < percentages.size(); ++i) {
                View part = inflater.inflate(R.layout.dialog_salary_configuration_part, null);
                partsViews.add(part);
                salaryParts.addView(part);
                initPart(part, i);
                populatePart(part, percentages.get(i), hours.get(i));
            }
            // Adds a row, capped at MAX_PART rows; reaching the cap throws a UserException that is
            // caught below and shown as a message.
            addPart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int MAX_PART = 3;
                    try {
                        if (partsViews.size() >= MAX_PART) {
                            String error = String.format(Helper.getContext().getString(R.string.salary_configuration_extra_time_to_many_parts_err), MAX_PART);
                            Logger.error("Maximum salary parts reached");
                            throw new UserException(error);
                        }
                        // The new percentage defaults to the last row's, or to the normal
                        // percentage when there are no rows; empty or unparsable text falls back
                        // to 100. Example: normal "100" and one row at "150" gives a new row at
                        // "150" with hours "2.00".
                        String text = (partsViews.isEmpty() ? normalPercentage.getText() : ((EditText) partsViews.get(partsViews.size() - 1).findViewById(R.id.percentage)).getText()).toString();
                        long percentage = 100;
                        try {
                            if (text.length() > 0) {
                                percentage = Long.parseLong(text);
                            }
                        } catch (NumberFormatException e) {
                            Logger.error("Failed to parse percentage", e);
                        }

                        View part = inflater.inflate(R.layout.dialog_salary_configuration_part, null);
                        int index = partsViews.size();
                        partsViews.add(part);
                        salaryParts.addView(part);
                        initPart(part, index);
                        populatePart(part, String.format(Locale.getDefault(), "%d", percentage), String.format(Locale.ENGLISH, "%.2f", 2.0f));
                    } catch (UserException e) {
                        Helper.showMessage(e.getMessage());
                    }
                }
            });

            // As in ShiftTypeEditAlert, onStart replaces the positive listener so invalid input
            // keeps the dialog open.
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.salary_configuration_title)
                    .setView(view)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Replaced in onStart
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .create();
        }

        /**
         * Captures the part text into lists, then detaches the rows before the superclass saves
         * the dialog's view state. The rows share the percentage and hours view ids, so their
         * content is carried in the lists instead.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            ArrayList<String> percentages = new ArrayList<String>();
            ArrayList<String> hours = new ArrayList<String>();
            getPartsText(percentages, hours);
            salaryParts.removeAllViews();

            super.onSaveInstanceState(outState);
            // The parts go back into the layout in case the dialog is not recreated.
            for (View part : partsViews) {
                salaryParts.addView(part);
            }
            outState.putString("KEY_PARENT_TAG", parentTag);
            outState.putSerializable("KEY_SALARY_CONFIGURATION", salaryConfiguration);
            outState.putString("KEY_NORMAL_PERCENTAGE", normalPercentage.getText().toString());
            outState.putString("KEY_LATEST_PERCENTAGE", latestPercentage.getText().toString());
            outState.putStringArrayList("KEY_PARTS_TIME", percentages);
            outState.putStringArrayList("KEY_PARTS_PERCENTAGE", hours);
        }

        /**
         * Confirm applies the configuration to the parent found by parentTag and closes only when
         * getSalaryConfiguration returned non-null; otherwise the field errors are already
         * showing.
         */
        @Override
        public void onStart() {
            super.onStart();

            //Override positive button to prevent dialog closing
            AlertDialog dialog = (AlertDialog) getDialog();
            if (dialog != null) {
                Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SalaryConfiguration salaryConfiguration = getSalaryConfiguration();
                        if (salaryConfiguration != null) {
                            ((ShiftTypeEditAlert) getFragmentManager().findFragmentByTag(parentTag)).shiftType.setSalaryConfiguration(salaryConfiguration);

                            dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Hands the starting color and parent tag to the picker by field assignment; the int parameter
     * unboxes the caller's Integer, which updateCustomColor has already set.
     */
    private static void startSelectColor(FragmentManager fragmentManager, int color, String parentTag) {
        SelectColorAlert selectColorAlert = new SelectColorAlert();
        selectColorAlert.parentTag = parentTag;
        selectColorAlert.color = color;
        selectColorAlert.show(fragmentManager, "SelectColorAlert");
    }

    /**
     * Hands a configuration and the parent tag to the editor by field assignment; the caller
     * passes a clone, so the editor never touches the configuration held by shiftType.
     */
    private static void startSalaryConfigurationEdit(FragmentManager fragmentManager, SalaryConfiguration salaryConfiguration, String parentTag) {
        SalaryConfigurationEditAlert salaryConfigurationEdit = new SalaryConfigurationEditAlert();
        salaryConfigurationEdit.parentTag = parentTag;
        salaryConfigurationEdit.salaryConfiguration = salaryConfiguration;
        salaryConfigurationEdit.show(fragmentManager, "SalaryConfigurationEditAlert");
    }

    /**
     * Entry point. The fixed tag "ShiftTypeEditAlert" becomes the edit dialog's getTag(), which
     * child dialogs use to find it; the given shiftType is edited in place.
     */
    public static void startShiftTypeEdit(FragmentManager fragmentManager, ShiftType shiftType) {
        ShiftTypeEditAlert shiftTypeEdit = new ShiftTypeEditAlert();
        shiftTypeEdit.shiftType = shiftType;
        shiftTypeEdit.show(fragmentManager, "ShiftTypeEditAlert");
    }
}
