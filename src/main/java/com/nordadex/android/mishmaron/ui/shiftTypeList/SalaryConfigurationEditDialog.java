/*
 * Edits a salary configuration in a dialog: the normal and latest time percentages, plus a list of
 * extra time parts that are each shown by a SalaryPartWrapper. The caller passes a request key and
 * a configuration through getInstance. The part items live in SalaryConfigurationEditViewModel so
 * they outlive re-creation, while salaryPartWrappers holds the views built for them and is updated
 * together with that list on add and delete. The positive button runs getSalaryConfiguration,
 * which checks every field and marks errors in place; only when none remain does it post the
 * configuration as a fragment result under the request key and close the dialog.
 */
package com.nordadex.android.mishmaron.ui.shiftTypeList;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.SalaryConfiguration;
import com.nordadex.android.mishmaron.database.SalaryExtraTime;
import com.nordadex.android.mishmaron.databinding.DialogSalaryConfigurationEditBinding;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.mishmaron.ui.shiftTypeList.data.SalaryExtraTimeModelItem;
import com.nordadex.android.mishmaron.ui.shiftTypeList.data.SalaryPartWrapper;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SalaryConfigurationEditDialog extends DialogFragment implements SalaryPartWrapper.SalaryPartWrapperListener {

    /**
     * Fragment result payload: the type entry carries this class's name so a receiver can check
     * where the Bundle came from, and output carries the configuration.
     */
    public static class Result{
        private boolean hasResult;
        private SalaryConfiguration salaryConfiguration;

        public boolean hasResult() {
            return hasResult;
        }

        public SalaryConfiguration getSalaryConfiguration() {
            return salaryConfiguration;
        }

        /**
         * hasResult is true only when the type entry matches this class's name;
         * salaryConfiguration stays null when it does not, or when output is absent.
         */
        public Result(Bundle result) {

            String type = result.getString("type");

            hasResult = SalaryConfigurationEditDialog.Result.class.getName().equals(type);

            if (hasResult && result.containsKey("output")){
                salaryConfiguration = (SalaryConfiguration) result.getSerializable("output");
            }
        }

        /**
         * Sender-side constructor; hasResult stays false here, because a receiver learns of a
         * result through the Bundle constructor.
         */
        public Result(SalaryConfiguration salaryConfiguration) {
            this.salaryConfiguration = salaryConfiguration;
        }

        public Bundle getBundle(){
            Bundle bundle = new Bundle();
            bundle.putString("type", SalaryConfigurationEditDialog.Result.class.getName());
            bundle.putSerializable("output", salaryConfiguration);
            return bundle;
        }
    }

    /**
     * Arguments hold the request key used to post the result and, under input, the configuration's
     * copy(), which onCreateDialog reads back and getSalaryConfiguration writes into.
     */
    public static SalaryConfigurationEditDialog getInstance(String requestKey, SalaryConfiguration salaryConfiguration){

        SalaryConfigurationEditDialog dialog = new SalaryConfigurationEditDialog();

        Bundle bundle = new Bundle();
        bundle.putString("requestKey", requestKey);
        bundle.putSerializable("input", salaryConfiguration.copy());

        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * Falls back to an empty key when the dialog was created without arguments.
     */
    private String getRequestKey(){
        return getArguments() != null ? getArguments().getString("requestKey", "") : "";
    }


    private DialogSalaryConfigurationEditBinding binding;

    /**
     * Kept in the same order as the view model items; the add and delete handlers change both
     * together.
     */
    private List<SalaryPartWrapper> salaryPartWrappers = new ArrayList<>();

    private SalaryConfiguration salaryConfiguration;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // The configuration is read back from the arguments on every creation, including after
        // re-creation.
        if (getArguments() != null) {
            salaryConfiguration = (SalaryConfiguration) getArguments().getSerializable("input");
        }

        binding = DialogSalaryConfigurationEditBinding.inflate(getLayoutInflater());

        // Fields and items are filled from the configuration only on first creation; after
        // re-creation the view model still holds its items, and they are reused as they are.
        if (savedInstanceState == null) {
            binding.normalPercentage.setText(String.format(Locale.getDefault(), "%d", salaryConfiguration.getNormalTimePercentage()));
            binding.latestPercentage.setText(String.format(Locale.getDefault(), "%d", salaryConfiguration.getLatestTimePercentage()));

            getViewModel().setItems(salaryConfiguration.getSalaryExtraTimeList());
        }

        List<SalaryExtraTimeModelItem> items = getViewModel().items.getValue();
        // Delete is offered only while more than one part exists, so the last part cannot be
        // removed; with a single item, enableDelete is false for it.
        boolean enableDelete = items.size() > 1;
        for (SalaryExtraTimeModelItem item : items) {

            SalaryPartWrapper wrapper = new SalaryPartWrapper(getLayoutInflater(), item,this);

            wrapper.enableDelete(enableDelete);

            salaryPartWrappers.add(wrapper);

            wrapper.addTo(binding.salaryParts);
        }

        binding.addPart.setOnClickListener(v -> {

            try {

                // At most three parts. The same limit is passed into the error message.
                if (salaryPartWrappers.size() >= SalaryConfiguration.MAX_SALARY_EXTRA_TIME) {

                    Logger.error("Maximum salary parts reached");
                    throw new UserException(String.format(Helper.getContext().getString(R.string.salary_configuration_extra_time_to_many_parts_err), SalaryConfiguration.MAX_SALARY_EXTRA_TIME));
                }

                // The new part's percentage starts from the last part's text, or from the normal
                // percentage when there are no parts; empty or unparseable text falls back to 100.
                // Example: a last part showing 150 gives a new part at 150, while a last part
                // showing 12.5 fails Long.parseLong and gives 100.
                String percentageText = salaryPartWrappers.isEmpty() ?
                        UiHelper.getText(binding.normalPercentage.getText()) :
                        salaryPartWrappers.get(salaryPartWrappers.size() - 1).getPercentage();
                long percentage;
                try{
                    percentage = percentageText.length() > 0 ? Long.parseLong(percentageText) : 100;
                }
                catch (NumberFormatException e){
                    Logger.error("Failed to parse percentage", e);
                    percentage = 100;
                }

                // The fixed 2 is the same first argument that getSalaryConfiguration uses when it
                // rebuilds the parts.
                SalaryExtraTime salaryExtraTime = new SalaryExtraTime(2, percentage);
                SalaryExtraTimeModelItem item = new SalaryExtraTimeModelItem(salaryExtraTime);

                // The item is appended to the view model's list in place, so the new part survives
                // re-creation along with the others.
                getViewModel().items.getValue().add(item);

                SalaryPartWrapper wrapper = new SalaryPartWrapper(getLayoutInflater(), item,this);
                salaryPartWrappers.add(wrapper);
                wrapper.addTo(binding.salaryParts);

                // Re-evaluated for every wrapper, because going from one part to two must switch
                // delete on for the first part as well.
                enableDeletePart();
            }
            catch (Exception e){
                // The limit's UserException and any other failure end here as a message to the
                // user; when the limit is hit, nothing is added.
                Helper.showMessage(e.getMessage());
            }
        });


        // The buttons get null listeners here; onStart replaces the positive one so that a failed
        // check keeps the dialog open, while the negative one just closes it.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.salary_configuration_title)
                .setView(binding.getRoot())
                .setPositiveButton(android.R.string.yes, null)
                .setNegativeButton(android.R.string.no, null)
                .create();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Buttons are looked up after super.onStart(), which shows the dialog; setting the
        // listener directly on the button stops AlertDialog from dismissing itself after the
        // click.
        AlertDialog dialog = (AlertDialog) getDialog();

        if(dialog != null){

            Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(v -> {

                SalaryConfiguration salaryConfiguration = getSalaryConfiguration();
                // null means some field has an error, so the dialog stays open with the errors
                // displayed.
                if (salaryConfiguration != null){
                    getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(salaryConfiguration).getBundle());
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each wrapper's saveData() runs while the wrappers still match the view model items that
        // the rebuilt dialog reads.
        for (SalaryPartWrapper wrapper : salaryPartWrappers) {
            wrapper.saveData();
        }
    }

    @Override
    public void onDeletePart(SalaryPartWrapper wrapper) {

        // The item, its view and its wrapper are removed together, so the view model list and
        // salaryPartWrappers stay aligned.
        List<SalaryExtraTimeModelItem> items = getViewModel().items.getValue();
        items.remove(wrapper.getSalaryExtraTimeModelItem());

        wrapper.removeFrom(binding.salaryParts);
        salaryPartWrappers.remove(wrapper);

        // Only a drop below two needs the refresh: deleting one of two parts leaves one, and its
        // delete button is turned off; going from three parts to two, delete stays on.
        if (items.size() < 2) enableDeletePart();
    }


    private SalaryConfigurationEditViewModel getViewModel(){
        // ViewModelProvider scoped to this fragment returns the same instance on each call and
        // across configuration changes, so every caller sees one items list.
        return new ViewModelProvider(this).get(SalaryConfigurationEditViewModel.class);
    }

    private void enableDeletePart(){

        boolean enableDelete = getViewModel().items.getValue().size() > 1;
        for (SalaryPartWrapper wrapper : salaryPartWrappers) {
            wrapper.enableDelete(enableDelete);
        }
    }

    /**
     * Checks each field, writes valid values into the dialog's configuration and returns it, or
     * returns null when any field ends with an error. Text that is empty or only a dot counts as
     * missing, a parse failure gives the invalid message, and a UserException thrown by a setter
     * supplies its own message.
     */
    private SalaryConfiguration getSalaryConfiguration(){

        boolean haveErrors = false;


        String normalTimePercentageText = UiHelper.getText(binding.normalPercentage.getText());
        if (normalTimePercentageText.length() == 0 || normalTimePercentageText.equals(".")){

            binding.normalPercentage.setError(getString(R.string.salary_configuration_normal_time_percentage_missing_err));
        }
        else {

            try{

                salaryConfiguration.setNormalTimePercentage(Long.parseLong(normalTimePercentageText));
            }
            catch (UserException e){
                binding.normalPercentage.setError(e.getMessage());
            }
            catch (NumberFormatException e){

                binding.normalPercentage.setError(getString(R.string.salary_configuration_normal_time_percentage_invalid_err));
            }
        }

        // haveErrors is read back from the field's error state after the attempt, which covers
        // both the missing case and the rejected case.
        if (binding.normalPercentage.getError() != null) haveErrors = true;

        String latestTimePercentageText = UiHelper.getText(binding.latestPercentage.getText());
        if (latestTimePercentageText.length() == 0 || latestTimePercentageText.equals(".")){

            binding.latestPercentage.setError(getString(R.string.salary_configuration_latest_time_percentage_missing_err));
        }
        else {

            try{

                salaryConfiguration.setLatestTimePercentage(Long.parseLong(latestTimePercentageText));
            }
            catch (UserException e){
                binding.latestPercentage.setError(e.getMessage());
            }
            catch (NumberFormatException e){

                binding.latestPercentage.setError(getString(R.string.salary_configuration_latest_time_percentage_invalid_err));
            }
        }

        if (binding.latestPercentage.getError() != null) haveErrors = true;

        // The extra time list is rebuilt from the wrappers on each press, so removed parts drop
        // out and the order follows salaryPartWrappers.
        salaryConfiguration.clearSalaryExtraTimeList();

        for (SalaryPartWrapper wrapper : salaryPartWrappers) {

            try{

                // Each part is added to the configuration before its fields are parsed and is then
                // filled through setHours and setPercentage, so a part whose field fails keeps the
                // constructor's value for that field.
                SalaryExtraTime salaryExtraTime = new SalaryExtraTime(2, 100);

                salaryConfiguration.addSalaryExtraTime(salaryExtraTime);

                String partHoursText = wrapper.getHours();
                if (partHoursText.length() == 0 || partHoursText.equals(".")){

                    wrapper.setHoursError(getString(R.string.salary_configuration_extra_time_hours_missing_err));
                }
                else{
                    try {
                        // Hours parse as a double and percentages as a long: hours of 1.5 are
                        // accepted, while a percentage of 12.5 throws NumberFormatException and
                        // gets the invalid message.
                        salaryExtraTime.setHours(Double.parseDouble(partHoursText));
                    }
                    catch (UserException e){
                        wrapper.setHoursError(e.getMessage());
                    }
                    catch (NumberFormatException e){
                        wrapper.setHoursError(getString(R.string.salary_configuration_extra_time_hours_invalid_err));
                    }
                }

                haveErrors |= wrapper.hasHoursError();

                String partPercentageText = wrapper.getPercentage();
                if (partPercentageText.length() == 0 || partPercentageText.equals(".")){

                    wrapper.setPercentageError(getString(R.string.salary_configuration_extra_time_percentage_missing_err));
                }
                else{
                    try {
                        salaryExtraTime.setPercentage(Long.parseLong(partPercentageText));
                    }
                    catch (UserException e){
                        wrapper.setPercentageError(e.getMessage());
                    }
                    catch (NumberFormatException e){
                        wrapper.setPercentageError(getString(R.string.salary_configuration_extra_time_percentage_invalid_err));
                    }
                }

                haveErrors |= wrapper.hasPercentageError();
            }
            catch (UserException e){
                // A UserException from creating or adding the part is only logged and does not set
                // haveErrors on its own.
                Logger.error(e, "Fail to create SalaryExtraTime");
            }
        }

        // On success it returns the same salaryConfiguration object read from the arguments, now
        // holding the edited values.
        return haveErrors ? null : salaryConfiguration;
    }

}
