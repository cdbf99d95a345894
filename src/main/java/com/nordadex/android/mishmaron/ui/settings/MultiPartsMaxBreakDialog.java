/*
 * Edits the multi-part maximum break setting as text and returns the parsed number to the caller.
 * The field starts with SettingsHelper's current value formatted by FormatHelper. On OK, the text
 * is parsed back with FormatHelper.getDouble and a Result Bundle is posted to the parent
 * FragmentManager under the request key. Cancel posts nothing.
 */
package com.nordadex.android.mishmaron.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.databinding.DialogMultiPartsMaxBreakBinding;
import com.nordadex.android.mishmaron.utils.FormatHelper;
import com.nordadex.android.mishmaron.utils.SettingsHelper;
import com.nordadex.android.ui.UiHelper;

public class MultiPartsMaxBreakDialog extends DialogFragment {
    public static MultiPartsMaxBreakDialog getInstance(String requestKey) {
        MultiPartsMaxBreakDialog fragment = new MultiPartsMaxBreakDialog();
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
        final DialogMultiPartsMaxBreakBinding binding = DialogMultiPartsMaxBreakBinding.inflate(getLayoutInflater());
        binding.maxBreak.setText(FormatHelper.format(SettingsHelper.getMultiPartsMaxBreak()));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_multi_parts_max_break_title)
                .setView(binding.getRoot())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Kept as a boxed Double so that a null from the parser passes through to
                    // Result, whose getBundle then omits the output entry.
                    Double value = FormatHelper.getDouble(UiHelper.getText(binding.maxBreak.getText()));
                    getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(value).getBundle());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public static class Result {
        private boolean hasResult;
        /**
         * Null when the Bundle has no "output" entry, which getBundle leaves out for a null value.
         */
        private Double maxBreak;

        public boolean hasResult() {
            return hasResult;
        }

        public Double getMaxBreak() {
            return maxBreak;
        }

        public Result(Bundle data) {
            this.hasResult = this.getClass().getName().equals(data.getString("type"));
            // The containsKey check keeps a missing value null instead of getDouble's default of
            // 0.0.
            if (this.hasResult && data.containsKey("output")) {
                this.maxBreak = data.getDouble("output");
            }
        }

        public Result(Double maxBreak) {
            this.maxBreak = maxBreak;
        }

        public Bundle getBundle() {
            Bundle data = new Bundle();
            data.putString("type", this.getClass().getName());
            // Writing nothing for null lets the receiving side tell "no value" apart from 0.
            if (this.maxBreak != null) data.putDouble("output", this.maxBreak);
            return data;
        }
    }
}
