package com.nordadex.android.mishmaron.ui.advancedHourlyRate;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nordadex.android.mishmaron.database.HourlyRate;
import com.nordadex.android.mishmaron.ui.advancedHourlyRate.data.HourlyRateItem;

import java.util.Calendar;
import java.util.List;

/**
 * The list stays null until a caller sets it. While it is null, add() and remove() do nothing and
 * return -1.
 */
public class AdvancedHourlyRateViewModel extends ViewModel {

	final MutableLiveData<List<HourlyRateItem>> hourlyRateItems = new MutableLiveData<>();

	public AdvancedHourlyRateViewModel() {
		this.hourlyRateItems.setValue(null);
	}

	/**
	 * Removes the specified {@link HourlyRate} from the view model list.
	 *
	 * @param hourlyRate The {@link HourlyRate} to remove.
	 * @return The position of the {@link HourlyRate} in the view model list before the removal,
	 * or -1 if it was not found.
	 */
	public int remove(HourlyRate hourlyRate) {
		if (hourlyRate == null)
			return -1;

		// The list is changed in place and observers are not notified. Callers must update the
		// adapter using the returned position.
		List<HourlyRateItem> list = hourlyRateItems.getValue();
		if (list == null)
			return -1;

		int position = 0;
		for (HourlyRateItem hourlyRateItem : list) {
			// HourlyRate.equals decides the match, and only the first matching item is removed.
			if (hourlyRateItem.getHourlyRate().equals(hourlyRate)) {
				list.remove(position);
				return position;
			}
			position++;
		}
		return -1;
	}

	/**
	 * Adds the specified {@link HourlyRateItem} to the view model. The item is added so that the
	 * list remains ordered by date.
	 *
	 * @param hourlyRateItem The {@link HourlyRateItem} to be added to the view model.
	 * @return The position of the item in the view model list (after the update).
	 */
	public int add(HourlyRateItem hourlyRateItem) {
		if (hourlyRateItem == null)
			return -1;

		List<HourlyRateItem> list = this.hourlyRateItems.getValue();
		if (list == null)
			return -1;

		// Order is undated items first, then dated items from oldest to newest. With [undated,
		// Jan, Mar], adding Feb inserts at 2. Adding Apr finds no later date, so index ends at 3
		// == size and it is appended. An equal date goes after the existing ones.
		Calendar targetDate = hourlyRateItem.getHourlyRate().getStartDate();
		int index = 0;
		if (targetDate == null) {
			// Items without a start date go to the top
			list.add(0, hourlyRateItem);
			return 0;
		}

		// Entries with a start date are sorted old to new
		for (HourlyRateItem item : list) {
			Calendar itemDate = item.getHourlyRate().getStartDate();
			// Items without a start date stay ahead of dated ones
			if (itemDate != null && targetDate.before(itemDate)) {
				// The new date is before the current date. Add it here.
				list.add(index, hourlyRateItem);
				break;
			}
			index++;
		}

		// The new date is the latest one, append it at the end
		if (index == list.size())
			list.add(hourlyRateItem);

		return index;
	}
}
