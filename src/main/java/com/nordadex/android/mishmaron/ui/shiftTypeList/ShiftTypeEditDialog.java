/*
 * Edits one shift type in a dialog fragment and hands the edited copy back to the opener through
 * the parent fragment manager's result API. getInstance stores a copy of the input and the
 * caller's request key. onCreate turns them into the shared shiftType field and registers
 * listeners for the salary information, hourly rate, salary configuration and colour dialogs;
 * these change either that field or the global salary settings. onCreateDialog fills the form.
 * onStart wires the OK button to parse the fields into shiftType, validate it and post a Result
 * bundle before dismissing.
 */
package com.nordadex.android.mishmaron.ui.shiftTypeList;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.HourlyRateDao;
import com.nordadex.android.mishmaron.database.SalaryConfiguration;
import com.nordadex.android.mishmaron.database.ScalarDao;
import com.nordadex.android.mishmaron.database.ShiftType;
import com.nordadex.android.mishmaron.database.ShiftTypeDao;
import com.nordadex.android.mishmaron.databinding.DialogShiftTypeEditBinding;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.ui.settings.SalaryHourlyRateDialog;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;

import java.util.Locale;

public class ShiftTypeEditDialog extends DialogFragment {

    /**
     * Request keys for the child dialogs opened from here; each key is paired with exactly one
     * listener registered in onCreate.
     */
    private static final String SHIFT_TYPE_EDIT_REQUEST_KEY_SALARY_RATE = "SHIFT_TYPE_EDIT_REQUEST_KEY_SALARY_RATE";
    private static final String SHIFT_TYPE_EDIT_REQUEST_KEY_SALARY_INFORMATION = "SHIFT_TYPE_EDIT_REQUEST_KEY_SALARY_INFORMATION";
    private static final String SHIFT_TYPE_EDIT_REQUEST_KEY_SALARY_CONFIGURATION = "SHIFT_TYPE_EDIT_REQUEST_KEY_SALARY_CONFIGURATION";
    /**
     * Package-visible scalar key; once stored as true, switching salary calculation on no longer
     * shows the information dialog.
     */
    static final String KEY_IGNORE_SALARY_MESSAGE = "ShiftTypeEditIgnoreSalaryMessage";
    private static final String SHIFT_TYPE_EDIT_REQUEST_KEY_COLOR = "SHIFT_TYPE_EDIT_REQUEST_KEY_COLOR";

    private DialogShiftTypeEditBinding binding;
    /**
     * Working object being edited; the child-dialog listeners and the OK handler all change this
     * same instance, so the posted result carries every sub-dialog change.
     */
    private ShiftType shiftType;

    /**
     * Carries the edited shift type through a Bundle: getBundle writes the class name under
     * "type", and the Bundle constructor treats a matching "type" as the sign that this dialog
     * produced the bundle.
     */
    public static class Result {
        private boolean hasResult;
        private ShiftType shiftType;

        public boolean hasResult() {
            return hasResult;
        }

        public ShiftType getShiftType() {
            return shiftType;
        }

        public Result(Bundle bundle) {
            // A bundle from another dialog, or one without "type", gives hasResult false and a
            // null shift type.
            hasResult = getClass().getName().equals(bundle.getString("type"));
            if (hasResult && bundle.containsKey("output")) {
                shiftType = (ShiftType) bundle.getSerializable("output");
            }
        }

        /**
         * hasResult stays false on the sending side; the receiver only sees true after getBundle
         * has tagged the bundle.
         */
        public Result(ShiftType shiftType) {
            this.shiftType = shiftType;
        }

        public Bundle getBundle() {
            Bundle bundle = new Bundle();
            bundle.putString("type", getClass().getName());
            bundle.putSerializable("output", shiftType);
            return bundle;
        }
    }

    /**
     * The input is copied before it is stored, so edits inside the dialog do not change the
     * caller's object; a null input leaves "input" absent, and onCreate then builds an empty shift
     * type.
     */
    public static ShiftTypeEditDialog getInstance(String requestKey, ShiftType shiftType) {
        ShiftTypeEditDialog f = new ShiftTypeEditDialog();
        Bundle args = new Bundle();
        args.putString("requestKey", requestKey);
        if (shiftType != null) args.putSerializable("input", shiftType.copy());
        f.setArguments(args);
        return f;
    }

    private String getRequestKey() {
        // Without arguments the result is posted under an empty key rather than failing.
        return getArguments() != null ? getArguments().getString("requestKey", "") : "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every creation, including recreation, starts from the copy in the arguments; the field
        // itself is not written to the instance state.
        shiftType = getArguments() == null ? null : (ShiftType) getArguments().getSerializable("input");
        // With no input, every constructor argument is null.
        if (shiftType == null) shiftType = new ShiftType(null, null, null, null, null, null);

        // Listeners sit on the parent fragment manager with this fragment as lifecycle owner,
        // because the child dialogs are shown on that same manager and post their results there.
        getParentFragmentManager()
            .setFragmentResultListener(SHIFT_TYPE_EDIT_REQUEST_KEY_SALARY_INFORMATION, this, (requestKey, result) -> {
                SalaryConfigurationInformationDialog.Result dialogResult = new SalaryConfigurationInformationDialog.Result(result);
                if(dialogResult.hasResult()){
                    // The opt-out is stored globally, so later activations skip the information
                    // dialog.
                    if(dialogResult.isDoNotShowAgain()) ScalarDao.set(KEY_IGNORE_SALARY_MESSAGE, true);
                    if(dialogResult.isUpdate()){
                        // Choosing to update opens the hourly rate dialog, prefilled with the
                        // current rate; its result comes back to the next listener.
                        SalaryHourlyRateDialog.getInstance(SHIFT_TYPE_EDIT_REQUEST_KEY_SALARY_RATE, HourlyRateDao.getCurrentRate()).show(getParentFragmentManager(), SalaryHourlyRateDialog.class.getSimpleName());
                    }
                }
            });
        getParentFragmentManager()
            .setFragmentResultListener(SHIFT_TYPE_EDIT_REQUEST_KEY_SALARY_RATE, this, (requestKey, result) -> {
                SalaryHourlyRateDialog.Result dialogResult = new SalaryHourlyRateDialog.Result(result);
                if(dialogResult.hasResult()) {
                    try {
                        HourlyRateDao.saveCurrentRate(dialogResult.getRate());
                        // A non-null rate also turns salary calculation on in the settings; a null
                        // rate is saved but leaves that setting alone. A UserException from saving
                        // is shown to the user.
                        if (dialogResult.getRate() != null) SettingsHelper.setSalaryEnableCalculation(true);
                    } catch (UserException e) {
                        Helper.showMessage(e.getMessage());
                    }
                }
            });
        getParentFragmentManager()
            .setFragmentResultListener(SHIFT_TYPE_EDIT_REQUEST_KEY_SALARY_CONFIGURATION, this, (requestKey, result) -> {
                SalaryConfigurationEditDialog.Result dialogResult = new SalaryConfigurationEditDialog.Result(result);
                if(dialogResult.hasResult()){
                    // Only the in-memory shift type changes here; nothing is stored until OK is
                    // pressed and the caller saves the result.
                    shiftType.setSalaryConfiguration(dialogResult.getSalaryConfiguration());
                }
            });
        getParentFragmentManager()
            .setFragmentResultListener(SHIFT_TYPE_EDIT_REQUEST_KEY_COLOR, this, (requestKey, result) -> {
                SelectColorDialog.Result dialogResult = new SelectColorDialog.Result(result);
                if(dialogResult.hasResult()){
                    shiftType.setColor(dialogResult.getColor());
                    // Redraws the preview so the chosen colour shows at once.
                    updateCustomColor();
                }
            });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        binding = DialogShiftTypeEditBinding.inflate(getLayoutInflater());

        // Text is filled only on first creation; after recreation the EditTexts restore their own
        // typed state, which this would otherwise overwrite.
        if (savedInstanceState == null) {
            binding.name.setText(shiftType.getName());
            // Decimals use Locale.ENGLISH so the separator is a dot, which Double.parseDouble
            // accepts when the value is read back; for example, 8.5 is shown as "8.50".
            binding.shiftTypeNormalTime.setText(shiftType.getNormalShiftTime() == null ? null : String.format(Locale.ENGLISH, "%.2f", shiftType.getNormalShiftTime()));
            binding.shiftTypeBreakTime.setText(shiftType.getAutomaticBreak() == null ? null : String.format(Locale.getDefault(), "%d", shiftType.getAutomaticBreak()));
            binding.shiftTypeExpenses.setText(shiftType.getAutomaticExpenses() == null ? null : String.format(Locale.ENGLISH, "%.2f", shiftType.getAutomaticExpenses()));
        }
        // The checkbox states come from the object on every creation, because they follow
        // shiftType rather than typed text.
        binding.useSalaryCalculation.setChecked(shiftType.getSalaryConfiguration() != null);
        binding.updateSalaryConfiguration.setEnabled(binding.useSalaryCalculation.isChecked());

        binding.useCustomColor.setChecked(shiftType.getColor() != null);
        updateCustomColor();

        binding.useSalaryCalculation.setOnClickListener(v -> {
            if(binding.useSalaryCalculation.isChecked()) {
                try {
                    // A default configuration is created only when none exists. Unchecking and
                    // then rechecking keeps the earlier configuration, because it is cleared only
                    // when OK is pressed with the box unchecked.
                    if (shiftType.getSalaryConfiguration() == null)
                        shiftType.setSalaryConfiguration(new SalaryConfiguration(100L, null, 150L));

                    // The information dialog appears only if the user has not opted out and either
                    // salary calculation is off in the settings or there is no current hourly
                    // rate.
                    if (!ScalarDao.getBoolean(KEY_IGNORE_SALARY_MESSAGE, false)
                            && (!SettingsHelper.isSalaryEnableCalculation() ||  null == HourlyRateDao.getCurrentRate())) {
                        SalaryConfigurationInformationDialog.getInstance(SHIFT_TYPE_EDIT_REQUEST_KEY_SALARY_INFORMATION)
                            .show(getParentFragmentManager(), SalaryConfigurationInformationDialog.class.getSimpleName());
                    }
                } catch (UserException e) {
                    Logger.error(e, "Failed to create default salary configuration");
                    // If the default configuration cannot be built, the box is unchecked again so
                    // it does not stay checked without a configuration.
                    binding.useSalaryCalculation.setChecked(false);
                }
            }
            binding.updateSalaryConfiguration.setEnabled(binding.useSalaryCalculation.isChecked());
        });
        binding.updateSalaryConfiguration.setOnClickListener(v -> {
            SalaryConfigurationEditDialog.getInstance(SHIFT_TYPE_EDIT_REQUEST_KEY_SALARY_CONFIGURATION, shiftType.getSalaryConfiguration())
                .show(getParentFragmentManager(), SalaryConfigurationEditDialog.class.getSimpleName());
        });
        binding.useCustomColor.setOnClickListener(v -> {
            updateCustomColor();
        });
        binding.selectColor.setOnClickListener(v -> {
            SelectColorDialog.getInstance(SHIFT_TYPE_EDIT_REQUEST_KEY_COLOR, shiftType.getColor())
                    .show(getParentFragmentManager(), SelectColorDialog.class.getSimpleName());
        });

        // Both buttons get null listeners here; onStart attaches the real positive handler once
        // the button exists, so a failed validation keeps the dialog open instead of closing it
        // automatically.
        return new AlertDialog.Builder(requireActivity())
            .setTitle(R.string.shift_type_edit_title)
            .setView(binding.getRoot())
            .setPositiveButton(android.R.string.ok, null)
            .setNeutralButton(android.R.string.cancel, null)
            .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if(dialog != null){
            (dialog).getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                // The salary configuration and colour are saved first because the steps below may
                // null them; if validation throws, they are restored so the user can fix the input
                // without losing sub-dialog choices.
                SalaryConfiguration oldSalaryConfiguration = shiftType.getSalaryConfiguration();
                Integer oldColor = shiftType.getColor();
                try {
                    shiftType.setName(UiHelper.getText(binding.name.getText()));
                    shiftType.setNormalShiftTime(getNormalShiftTime());
                    shiftType.setAutomaticBreak(getBreakTime());
                    shiftType.setAutomaticExpenses(getExpenses());
                    // The checkboxes decide here, not when toggled, whether the salary settings
                    // and the colour are kept.
                    if(!binding.useSalaryCalculation.isChecked()) shiftType.setSalaryConfiguration(null);
                    if(!binding.useCustomColor.isChecked()) shiftType.setColor(null);

                    // validateSave throws on invalid data, which jumps to the catch and leaves the
                    // dialog open; only data that passes is posted under the caller's request key.
                    ShiftTypeDao.validateSave(shiftType);

                    getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(shiftType).getBundle());

                    dismiss();
                }
                catch (Exception e){
                    Logger.error(e, "ShiftType validation failed.");
                    shiftType.setSalaryConfiguration(oldSalaryConfiguration);
                    shiftType.setColor(oldColor);
                    Helper.showMessage(e.getMessage());
                }
            });
        }
    }

    private Double getNormalShiftTime(){
        // Returns null for missing text, empty text or a lone ".", and also when parsing fails; a
        // parse failure is only logged. For example, "7.5" gives 7.5 and "abc" gives null.
        if(binding.shiftTypeNormalTime.getText() == null) return null;
        String strValue = UiHelper.getText(binding.shiftTypeNormalTime.getText());
        if(strValue.length() == 0 || strValue.equals(".")) return null;
        try{
            return Double.parseDouble(strValue);
        }
        catch (NumberFormatException e){
            Logger.error(e, "Failed to parse NormalTime (%s)", strValue);
        }
        return null;
    }

    /**
     * Same null rules, read as an Integer; "30" gives 30, while "30.5" fails to parse and gives
     * null.
     */
    private Integer getBreakTime(){
        if(binding.shiftTypeBreakTime.getText() == null) return null;
        String strValue = UiHelper.getText(binding.shiftTypeBreakTime.getText());
        if(strValue.length() == 0) return null;
        try{
            return Integer.parseInt(strValue);
        }
        catch (NumberFormatException e){
            Logger.error(e, "Failed to parse BreakTime (%s)", strValue);
        }
        return null;
    }

    /**
     * Reads expenses as a Double, returning null for empty text or a parse failure.
     */
    private Double getExpenses(){
        if(binding.shiftTypeExpenses.getText() == null) return null;
        String strValue = UiHelper.getText(binding.shiftTypeExpenses.getText());
        if(strValue.length() == 0) return null;
        try{
            return Double.parseDouble(strValue);
        }
        catch (NumberFormatException e){
            Logger.error(e, "Failed to parse AutomaticExpenses (%s)", strValue);
        }
        return null;
    }

    /**
     * Keeps the colour controls in step with the checkbox. When it is checked, a default colour is
     * set if none exists and the preview is redrawn from the shift type. The colour row, the
     * preview and the pick button are shown or enabled only while it is checked. Unchecking does
     * not clear the colour; OK does.
     */
    private void updateCustomColor(){
        if(binding.useCustomColor.isChecked()){
            // default custom color (0xFFAF0000)
            if(shiftType.getColor() == null) shiftType.setColor(-5308416);
            binding.example.setBackground(shiftType.getDrawable());
        }
        UiHelper.setVisibility(binding.customColor, binding.useCustomColor.isChecked(), false);
        UiHelper.setVisibility(binding.example, binding.useCustomColor.isChecked(), false);
        binding.selectColor.setEnabled(binding.useCustomColor.isChecked());
    }
}
