/*
 * Shows a confirmation message with a "do not show again" checkbox and reports which button was
 * pressed. Both the update and cancel buttons post a Result under the request key carrying the
 * button choice and the checkbox state, so the receiver learns of the checkbox even on cancel.
 * Dismissing the dialog other than through a button posts nothing, since only the two button
 * listeners post results.
 */
package com.nordadex.android.mishmaron.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.databinding.PaddingDoNotShowAgainBinding;

public class SalaryConfigurationNotificationDialog extends DialogFragment {
    public static SalaryConfigurationNotificationDialog getInstance(String requestKey) {
        SalaryConfigurationNotificationDialog fragment = new SalaryConfigurationNotificationDialog();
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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final PaddingDoNotShowAgainBinding binding = PaddingDoNotShowAgainBinding.inflate(getLayoutInflater());
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.settings_salary_hourly_rate_title)
                .setMessage(R.string.settings_salary_hourly_rate_update_shift_type_message)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.btn_update, (dialog, which) ->
                        getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(true, binding.doNotShowAgain.isChecked()).getBundle()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                        getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(false, binding.doNotShowAgain.isChecked()).getBundle()))
                .create();
    }

    public static class Result {
        /**
         * Bundle key for the checkbox state; the button choice travels under "output".
         */
        private static final String DO_NOT_SHOW_AGAIN = "DO_NOT_SHOW_AGAIN";

        /**
         * Set only by Result(Bundle), when the Bundle's "type" entry equals this class's name.
         */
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

        public Result(Bundle data) {
            this.hasResult = this.getClass().getName().equals(data.getString("type"));
            if (this.hasResult) {
                // Both flags read as false when their keys are missing.
                this.update = data.getBoolean("output", false);
                this.doNotShowAgain = data.getBoolean(DO_NOT_SHOW_AGAIN, false);
            }
        }

        /**
         * Sending-side constructor: update is true from the update button and false from cancel.
         */
        public Result(boolean update, boolean doNotShowAgain) {
            this.update = update;
            this.doNotShowAgain = doNotShowAgain;
        }

        public Bundle getBundle() {
            Bundle data = new Bundle();
            data.putString("type", this.getClass().getName());
            data.putBoolean("output", this.update);
            data.putBoolean(DO_NOT_SHOW_AGAIN, this.doNotShowAgain);
            return data;
        }
    }
}
