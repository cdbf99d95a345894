/*
 * Shows an information alert with a do-not-show-again checkbox and reports the user's choice as a
 * fragment result under the request key from getInstance. The update button sends update as true
 * and the cancel button sends it as false, each with the checkbox state; closing the dialog any
 * other way posts nothing. Receivers rebuild a Result from the Bundle and check hasResult before
 * reading the flags.
 */
package com.nordadex.android.mishmaron.ui.shiftTypeList;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.databinding.PaddingDoNotShowAgainBinding;

public class SalaryConfigurationInformationDialog extends DialogFragment {

    /**
     * output holds the update flag, DO_NOT_SHOW_AGAIN holds the checkbox state, and type carries
     * this class's name.
     */
    public static class Result{
        private static final String DO_NOT_SHOW_AGAIN = "DO_NOT_SHOW_AGAIN";
        private boolean hasResult;
        private boolean update;
        private boolean doNotShowAgain;

        public boolean hasResult() {
            return hasResult;
        }

        public boolean isUpdate() {
            return update;
        }

        public boolean isDoNotShowAgain() {
            return doNotShowAgain;
        }

        public Result(Bundle result) {

            String type = result.getString("type");

            hasResult = SalaryConfigurationInformationDialog.Result.class.getName().equals(type);

            // When the type does not match, both flags stay false, so hasResult must be checked to
            // tell a cancel from a Bundle that came from elsewhere.
            if (hasResult){
                update = result.getBoolean("output", false);
                doNotShowAgain = result.getBoolean(DO_NOT_SHOW_AGAIN, false);
            }
        }

        /**
         * Sender-side constructor used by the button handlers; hasResult stays false.
         */
        public Result(boolean update, boolean doNotShowAgain) {
            this.update = update;
            this.doNotShowAgain = doNotShowAgain;
        }

        public Bundle getBundle(){
            Bundle bundle = new Bundle();
            bundle.putString("type", SalaryConfigurationInformationDialog.Result.class.getName());
            bundle.putBoolean("output", update);
            bundle.putBoolean(DO_NOT_SHOW_AGAIN, doNotShowAgain);
            return bundle;
        }
    }

    public static SalaryConfigurationInformationDialog getInstance(String requestKey){

        SalaryConfigurationInformationDialog dialog = new SalaryConfigurationInformationDialog();

        Bundle bundle = new Bundle();
        bundle.putString("requestKey", requestKey);

        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * Falls back to an empty key when there are no arguments.
     */
    private String getRequestKey(){
        return getArguments() != null ? getArguments().getString("requestKey", "") : "";
    }


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // The binding stays local: the button lambdas capture it and read the checkbox only when
        // clicked.
        PaddingDoNotShowAgainBinding binding = PaddingDoNotShowAgainBinding.inflate(getLayoutInflater());

        return new AlertDialog.Builder(getActivity())
               .setTitle(R.string.shift_type_use_salary_calculation_alert_title)
               .setMessage(R.string.shift_type_use_salary_calculation_alert_message)
               .setView(binding.getRoot())
               .setPositiveButton(
                       R.string.btn_update,
                       (dialog, which) -> getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(true, binding.doNotShowAgain.isChecked()).getBundle()))
               .setNegativeButton(android.R.string.cancel, (dialog, which) -> {

                   getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(false, binding.doNotShowAgain.isChecked()).getBundle());
               })
               .create();
    }
}
