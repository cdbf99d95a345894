package com.nordadex.android.mishmaron.ui.advancedHourlyRate.data;

import android.content.Context;

import androidx.annotation.NonNull;

import com.nordadex.android.mishmaron.database.HourlyRate;

/**
 * Row model for the rate list: a rate plus the context and callback its row uses. All three are
 * set once and are non-null.
 */
public class HourlyRateItem {

	/**
	 * Implemented by the list's owner. Rows report plain clicks and per-item actions through it.
	 */
	public interface HourlyRateAction {

		/**
		 * Called when a row was selected.
		 *
		 * @param hourlyRate	The {@link HourlyRate} of the selected row.
		 */
		void onHourlyRateClicked(HourlyRate hourlyRate);

		/**
		 * Called when a row action was selected.
		 *
		 * @param rowItemId	The view id of the row item.
		 * @param hourlyRate	The {@link HourlyRate} on which the action was selected.
		 * @param position		The position of the row.
		 * @return				true if the action was handled, false otherwise.
		 */
		boolean onHourlyRateAction(int rowItemId, HourlyRate hourlyRate, int position);
	}


	@NonNull
	private final Context context;

	@NonNull
	private final HourlyRateAction hourlyRateAction;

	@NonNull
	private final HourlyRate hourlyRate;

	public HourlyRateItem(@NonNull Context context, @NonNull HourlyRateAction hourlyRateAction, @NonNull HourlyRate hourlyRate) {
		this.context = context;
		this.hourlyRateAction = hourlyRateAction;
		this.hourlyRate = hourlyRate;
	}

	@NonNull
	public Context getContext() {
		return this.context;
	}

	@NonNull
	public HourlyRateAction getHourlyRateAction() {
		return this.hourlyRateAction;
	}

	@NonNull
	public HourlyRate getHourlyRate() {
		return this.hourlyRate;
	}
}
