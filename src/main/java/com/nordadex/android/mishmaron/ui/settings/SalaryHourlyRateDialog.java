/*
 * Edits an hourly salary rate, prefilled from the value passed to getInstance, and returns the
 * parsed number to the caller. A null rate is left out of the arguments, so the field starts
 * empty. On OK, the text is parsed with FormatHelper.getDouble and posted as a Result Bundle under
 * the request key; cancel posts nothing.
 */
package com.nordadex.android.mishmaron.ui.settings;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.databinding.DialogSalaryHourlyRateBinding;
import com.nordadex.android.mishmaron.utils.FormatHelper;
import com.nordadex.android.ui.UiHelper;

public class SalaryHourlyRateDialog extends DialogFragment {
    /**
     * Inflated in onCreateDialog and read later by the OK listener.
     */
    private DialogSalaryHourlyRateBinding binding;

    public static SalaryHourlyRateDialog getInstance(String requestKey, Double salaryHourRate) {
        SalaryHourlyRateDialog fragment = new SalaryHourlyRateDialog();
        Bundle args = new Bundle();
        args.putString("requestKey", requestKey);
        // A null rate is left out, so the containsKey("input") check in onCreateDialog decides
        // whether to prefill.
        if (salaryHourRate != null) {
            args.putDouble("input", salaryHourRate);
        }
        fragment.setArguments(args);
        return fragment;
    }

    private String getRequestKey() {
        return getArguments() != null ? getArguments().getString("requestKey", "") : "";
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        binding = DialogSalaryHourlyRateBinding.inflate(getLayoutInflater());
        // Prefills only when a rate was given; for example, getInstance(key, 12.5) shows 12.5 as
        // formatted by FormatHelper.
        if (getArguments() != null && getArguments().containsKey("input")) {
            binding.editRate.setText(FormatHelper.format(getArguments().getDouble("input")));
        }

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.settings_salary_hourly_rate_title)
                .setView(binding.getRoot())
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        getParentFragmentManager().setFragmentResult(getRequestKey(),
                                new Result(FormatHelper.getDouble(UiHelper.getText(binding.editRate.getText()))).getBundle()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public static class Result {
        private boolean hasResult;
        /**
         * Null when the Bundle has no "output" entry.
         */
        private Double rate;

        public boolean hasResult() {
            return hasResult;
        }

        public Double getRate() {
            return rate;
        }

        public Result(Bundle data) {
            this.hasResult = this.getClass().getName().equals(data.getString("type"));
            // The containsKey check keeps a missing rate null instead of getDouble's default of
            // 0.0.
            if (this.hasResult && data.containsKey("output")) {
                this.rate = data.getDouble("output");
            }
        }

        public Result(Double rate) {
            this.rate = rate;
        }

        public Bundle getBundle() {
            Bundle data = new Bundle();
            data.putString("type", this.getClass().getName());
            // Left out for null so the receiving side can tell "no rate" apart from 0.
            if (this.rate != null) data.putSerializable("output", this.rate);
            return data;
        }
    }
}
