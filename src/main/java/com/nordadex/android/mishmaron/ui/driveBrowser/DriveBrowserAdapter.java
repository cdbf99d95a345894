/*
 * Shows DriveItem entries as rows with the file title and modified time, and passes a tapped row's
 * item to the callback given to the constructor. The adapter keeps its own copy of the list, so
 * showing a new list means building a new adapter, as DriveBrowserDialog does.
 */
package com.nordadex.android.mishmaron.ui.driveBrowser;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nordadex.android.mishmaron.databinding.DriveBrowserItemBinding;
import com.nordadex.android.mishmaron.ui.driveBrowser.data.DriveItem;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DriveBrowserAdapter extends RecyclerView.Adapter<DriveBrowserAdapter.DriveItemViewHolder>{


	public interface DriveItemClicked {
		void onDriveItemClicked(DriveItem driveItem);
	}

	public static class DriveItemViewHolder extends RecyclerView.ViewHolder {

		private DriveBrowserItemBinding binding;

		public DriveItemViewHolder(DriveBrowserItemBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}

		/**
		 * Runs again each time a recycled holder gets a new position, so every view property is
		 * set on each call.
		 */
		public void init(@NonNull DriveItem driveItem, DriveItemClicked driveItemClicked) {
			this.binding.fileName.setText(driveItem.title);
			Calendar calendarCreate = Calendar.getInstance();
			// The modified time is moved into a Calendar for TimeHelper.formatDateTime, with "---"
			// passed as its other argument.
			calendarCreate.setTimeInMillis(driveItem.modifiedDate.getTime());
			this.binding.fileCreateDate.setText(TimeHelper.formatDateTime(calendarCreate, "---"));

			// Text aligns right when Helper.isRtl() is true and left otherwise; both branches set
			// it because a recycled row keeps its earlier gravity.
			if (Helper.isRtl()) {
				this.binding.fileName.setGravity(Gravity.RIGHT);
				this.binding.fileCreateDate.setGravity(Gravity.RIGHT);
			}
			else {
				this.binding.fileName.setGravity(Gravity.LEFT);
				this.binding.fileCreateDate.setGravity(Gravity.LEFT);
			}

			// The listener captures the item of this bind, replacing any earlier one; with a null
			// callback a tap does nothing.
			this.binding.getRoot().setOnClickListener(view -> {
				if (driveItemClicked != null) {
					driveItemClicked.onDriveItemClicked(driveItem);
				}
			});
		}
	}

	private List<DriveItem> items = new ArrayList<>();

	private DriveItemClicked driveItemClicked;

	public DriveBrowserAdapter(DriveItemClicked driveItemClicked, @NonNull List<DriveItem> driveItems) {
		this.driveItemClicked = driveItemClicked;

		// Copies the element references into the adapter's own list, so later changes to the
		// caller's list do not change the rows.
		this.items.addAll(driveItems);
	}

	@NonNull
	@Override
	public DriveItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		DriveBrowserItemBinding binding = DriveBrowserItemBinding.inflate(inflater, parent, false);

		return new DriveItemViewHolder(binding);
	}

	@Override
	public void onBindViewHolder(@NonNull DriveItemViewHolder holder, int position) {
		holder.init(this.items.get(position), this.driveItemClicked);
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}
}
