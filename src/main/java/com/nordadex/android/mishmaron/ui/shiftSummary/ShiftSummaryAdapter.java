/*
 * RecyclerView adapter for the summary list. It holds its own copy of the rows and creates a title
 * or summary holder for each row's view type. insert and remove change that copy and notify the
 * change for a single position.
 */
package com.nordadex.android.mishmaron.ui.shiftSummary;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.databinding.ShiftSummaryItemBinding;
import com.nordadex.android.mishmaron.databinding.ShiftSummaryItemTitleBinding;
import com.nordadex.android.mishmaron.ui.shiftSummary.data.SummaryItem;
import com.nordadex.android.mishmaron.ui.shiftSummary.data.SummaryListItem;
import com.nordadex.android.mishmaron.ui.shiftSummary.data.SummaryTitleItem;

import java.util.ArrayList;
import java.util.List;

public class ShiftSummaryAdapter extends RecyclerView.Adapter<SummaryListItem.ItemViewHolder>
{
    /**
     * The constructor copies the caller's list, so later changes to that list don't reach the
     * adapter.
     */
    private List<SummaryListItem> items = new ArrayList<>();

    public ShiftSummaryAdapter(List<SummaryListItem> items)
    {
        this.items.addAll(items);
    }

    @Override
    public SummaryListItem.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The case values must match what each item's getType returns. Any other value is logged
        // and raises IllegalStateException.
        switch (viewType)
        {
            case 0: // title
                return new SummaryTitleItem.TitleViewHolder(ShiftSummaryItemTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            case 1: // item
                return new SummaryItem.SummaryViewHolder(ShiftSummaryItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            default:
                Logger.error("Unhandled SummaryList item type (%d)", viewType);
                throw new IllegalStateException("Unknown item type: " + viewType);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(SummaryListItem.ItemViewHolder holder, int position)
    {
        // The holder was created for this position's view type, so init receives an item of the
        // matching kind.
        holder.init(items.get(position));
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public SummaryListItem remove(int position)
    {
        // Only the changed position is notified, so RecyclerView updates that single row. Skipping
        // the notify would leave the views out of step with the list, and a position outside the
        // list throws.
        SummaryListItem removeItem = items.remove(position);
        notifyItemRemoved(position);
        return removeItem;
    }

    public void insert(int position, SummaryListItem item)
    {
        items.add(position, item);
        notifyItemInserted(position);
    }
}
