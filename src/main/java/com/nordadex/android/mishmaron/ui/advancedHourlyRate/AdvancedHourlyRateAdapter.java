/*
 * Backs the hourly rate RecyclerView with its own copy of the items. The activity keeps it in step
 * with the ViewModel list by calling remove and insert at matching positions. Each row shows the
 * start date and the rate, and routes popup-menu choices and clicks to the item's
 * HourlyRateAction.
 */
package com.nordadex.android.mishmaron.ui.advancedHourlyRate;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.database.HourlyRate;
import com.nordadex.android.mishmaron.databinding.AdvancedHourlyRateItemBinding;
import com.nordadex.android.mishmaron.ui.advancedHourlyRate.data.HourlyRateItem;
import com.nordadex.android.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdvancedHourlyRateAdapter extends RecyclerView.Adapter<AdvancedHourlyRateAdapter.HourlyRateViewHolder> {

    private List<HourlyRateItem> items = new ArrayList<>();

    public AdvancedHourlyRateAdapter(List<HourlyRateItem> hourlyRateItems) {
        // Copies the given list, so later changes to the ViewModel list reach this adapter only
        // through insert and remove.
        items.addAll(hourlyRateItems);
    }


    @Override
    public HourlyRateViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new HourlyRateViewHolder(
                AdvancedHourlyRateItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
        );
    }

    @Override
    public void onBindViewHolder(HourlyRateViewHolder holder, int position) {
        holder.init(items.get(position), this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private int getPosition(HourlyRateItem item) {
        // Found by equals at click time rather than fixed at bind time, so the index stays right
        // after other rows are inserted or removed. It is -1 if the item is gone.
        return items.indexOf(item);
    }

    public HourlyRateItem remove(int position) {
        HourlyRateItem item = items.remove(position);
        // Notifying after the change lets the item animator play the removal and shift the rows
        // that follow.
        notifyItemRemoved(position);
        return item;
    }

    public void insert(int position, HourlyRateItem item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public static class HourlyRateViewHolder extends RecyclerView.ViewHolder {
        private AdvancedHourlyRateItemBinding binding;

        public HourlyRateViewHolder(AdvancedHourlyRateItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void init(HourlyRateItem item, AdvancedHourlyRateAdapter adapter) {
            HourlyRate hourlyRate = item.getHourlyRate();

            binding.fromDate.setText(TimeHelper.formatDate(hourlyRate.getStartDate(), "---"));
            // Two decimals in the default locale, e.g. 12.5 shows as 12.50, or 12,50 where a comma
            // is the decimal mark.
            binding.rate.setText(String.format(Locale.getDefault(), "%.2f", hourlyRate.getRate()));

            binding.btnShowActions.setOnClickListener(v -> {
                PopupMenu popup = new PopupMenu(item.getContext(), v);
                // The listener returns onHourlyRateAction's result, so unhandled menu ids report
                // false.
                popup.setOnMenuItemClickListener(m -> item.getHourlyRateAction().onHourlyRateAction(
                        m.getItemId(),
                        item.getHourlyRate(),
                        adapter.getPosition(item)
                ));
                popup.inflate(R.menu.hourly_rate_list_item);
                popup.show();
            });

            binding.getRoot().setOnClickListener(v -> {
                item.getHourlyRateAction().onHourlyRateClicked(item.getHourlyRate());
            });

            // A long press opens the same popup by clicking the actions button, and returns that
            // click's result as consumed or not.
            binding.getRoot().setOnLongClickListener((v) -> binding.btnShowActions.performClick());
        }

    }
}
