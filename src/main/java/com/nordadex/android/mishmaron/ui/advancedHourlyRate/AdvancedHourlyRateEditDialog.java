/*
 * Edits one hourly rate in a dialog and hands it back to the caller as a fragment result under the
 * request key given to getInstance. The rate arrives serialized in the arguments and fills the
 * rate field and the optional start date. The OK listener set in onStart writes the fields back
 * into the rate and validates it. Only then does it post a Result bundle and dismiss.
 */
package com.nordadex.android.mishmaron.ui.advancedHourlyRate;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.HourlyRate;
import com.nordadex.android.mishmaron.database.HourlyRateDao;
import com.nordadex.android.mishmaron.databinding.DialogAdvancedHourlyRateEditBinding;
import com.nordadex.android.mishmaron.exceptions.UserException;
import com.nordadex.android.ui.UiHelper;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;
import java.util.Locale;

public class AdvancedHourlyRateEditDialog extends DialogFragment {

	/**
	 * Packs and unpacks the dialog's answer as a Bundle; the "type" entry carries this class's
	 * name so a receiver can tell this answer from another dialog's bundle.
	 */
	public static class Result {
		private boolean hasResult;
		private HourlyRate hourlyRate;

		public boolean hasResult() {
			return hasResult;
		}

		public HourlyRate getHourlyRate() {
			return hourlyRate;
		}

		public Result(@NonNull Bundle data) {

			// A bundle written by a different Result class, such as DriveBrowserDialog.Result, has
			// another name under "type", so hasResult is false and "output" is not read.
			this.hasResult = this.getClass().getName().equals(data.getString("type"));
			if (hasResult) {
				hourlyRate = (HourlyRate) data.getSerializable("output");
			}
		}

		/**
		 * Sending-side constructor; hasResult stays false here, as only the Bundle constructor
		 * sets it.
		 */
		public Result(HourlyRate rate) {
			this.hourlyRate = rate;
		}

		public Bundle getBundle() {
			Bundle data = new Bundle();
			data.putString("type", this.getClass().getName());
			data.putSerializable("output", this.hourlyRate);
			return data;
		}
	}

	@NonNull
	public static AdvancedHourlyRateEditDialog getInstance(String requestKey, HourlyRate hourlyRate) {
		AdvancedHourlyRateEditDialog dialog = new AdvancedHourlyRateEditDialog();
		Bundle args = new Bundle();
		args.putString("requestKey", requestKey);
		if (hourlyRate != null) {
			// The dialog edits the object returned by copy(), not the instance passed in; with a
			// null rate no "input" key is written and onCreateDialog starts a new rate.
			args.putSerializable("input", hourlyRate.copy());
		}
		dialog.setArguments(args);
		return dialog;
	}

	private String getRequestKey() {
		return getArguments() != null ? getArguments().getString("requestKey", "") : "";
	}

	private HourlyRate hourlyRate;

	@Nullable
	private DialogAdvancedHourlyRateEditBinding binding = null;

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		binding = DialogAdvancedHourlyRateEditBinding.inflate(getLayoutInflater());

		Bundle args = getArguments();
		if (args != null && getArguments().containsKey("input")) {
			hourlyRate = (HourlyRate) getArguments().getSerializable("input");
			// Locale.ENGLISH keeps '.' as the decimal separator, which Double.parseDouble accepts
			// when OK is pressed; for example 42.5 is shown as "42.50".
			binding.hourlyRate.setText(String.format(Locale.ENGLISH, "%.2f", hourlyRate.getRate()));
		} else {
			// A new rate starts with today's date and 0.0, but the rate field stays empty, so OK
			// reports the empty-rate error until a value is typed.
			hourlyRate = new HourlyRate(Calendar.getInstance(), 0.0);
		}

		Calendar startDate = hourlyRate.getStartDate();
		binding.useFromDate.setChecked(startDate != null);
		if (startDate != null) {
			binding.rateFromDate.updateDate(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
		}

		return new AlertDialog.Builder(requireActivity())
				.setTitle(R.string.settings_salary_hourly_rate_title)
				.setView(binding.getRoot())
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	@Override
	public void onStart() {

		super.onStart();

		AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog == null)
			return;
		// Removes the default OnClick() handler set by "builder.setPositiveButton()"
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
			if (binding.useFromDate.isChecked()) {
				// Clearing focus lets the picker take in a value still being typed before the date
				// is read.
				binding.rateFromDate.clearFocus();
				hourlyRate.setStartDate(TimeHelper.getDate(binding.rateFromDate));
			} else {
				hourlyRate.setStartDate(null);
			}

			String rateString = UiHelper.getText(binding.hourlyRate.getText()).trim();
			if (rateString.length() == 0) {
				binding.hourlyRate.setError(
						getString(R.string.advance_hourly_rate_edit_rate_empty_err));
			} else {
				try {
					hourlyRate.setRate(Double.parseDouble(rateString));
				} catch (Exception e) {
					Logger.error(e, "Cannot parse hourly rate value: %s", rateString);
					binding.hourlyRate.setError(
							getString(R.string.advance_hourly_rate_edit_rate_invalid_err));
				}
			}
			if (binding.hourlyRate.getError() != null)
				return; // We have an error and messages were already set

			// validateSave throws UserException for a rate it rejects; its message is shown and
			// the dialog stays open so the fields can be corrected and OK pressed again.
			try {
				// Results are being passed to the caller
				HourlyRateDao.validateSave(hourlyRate);
				getParentFragmentManager().setFragmentResult(getRequestKey(), new Result(hourlyRate).getBundle());
				this.dismiss();
			} catch (UserException e) {
				Helper.showMessage(e.getMessage());
			}
		});
	}
}
