/*
 * Turns a list of shifts into the flat list of rows shown by a RecyclerView. When titles are
 * enabled, it puts a month header row before the first shift and before each shift whose first
 * start time falls in a different month from the shift before it. The rows are built once in the
 * constructor and never changed, so new data needs a new adapter. Each row reports its own view
 * type, onCreateViewHolder inflates the binding for that type, and onBindViewHolder passes the row
 * at that position to the holder's init.
 */
package com.nordadex.android.mishmaron.ui.shiftList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.database.Shift;
import com.nordadex.android.mishmaron.databinding.ShiftListItemBinding;
import com.nordadex.android.mishmaron.databinding.ShiftListItemTitleBinding;
import com.nordadex.android.mishmaron.ui.shiftList.data.ShiftItem;
import com.nordadex.android.mishmaron.ui.shiftList.data.ShiftItem.ShiftItemAction;
import com.nordadex.android.mishmaron.ui.shiftList.data.ShiftItem.ShiftViewHolder;
import com.nordadex.android.mishmaron.ui.shiftList.data.ShiftListItem;
import com.nordadex.android.mishmaron.ui.shiftList.data.ShiftListItem.ItemViewHolder;
import com.nordadex.android.mishmaron.ui.shiftList.data.ShiftTitleItem;
import com.nordadex.android.mishmaron.ui.shiftList.data.ShiftTitleItem.TitleViewHolder;
import com.nordadex.android.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for RV with list of shift items.
 */
public class ShiftListAdapter  extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Rows in display order, mixing title rows and shift rows; RecyclerView positions index
     * straight into this list.
     */
    private List<ShiftListItem> items = new ArrayList<>();

    /**
     * Keeps the order of the given shifts. For shifts starting 30 Jan, 2 Feb and 5 Feb with titles
     * on, the rows are [Jan title, shift, Feb title, shift, shift].
     */
    public ShiftListAdapter(Context context, ShiftItemAction callback, List<Shift> shifts, boolean withMonthTitles) {
        Shift previousShift = null;
        for (Shift shift : shifts) {
            if (withMonthTitles && checkMonthTitle(previousShift, shift)) {
                items.add(new ShiftTitleItem(TimeHelper.formatMonth(shift.getFirstShiftTime().getStartTime())));
            }
            items.add(new ShiftItem(context, callback, shift));
            previousShift = shift;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The case labels map type 0 to the title binding and type 1 to the shift binding, so they
        // must match the values the row classes return from getType; any other type is logged and
        // then thrown.
        switch (viewType) {
            case 0: // Month title
                return new TitleViewHolder(ShiftListItemTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            case 1: // Shift
                return new ShiftViewHolder(ShiftListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
        Logger.error("Unhandled ShiftList item type (%d)", viewType);
        throw new IllegalStateException("Unknown item type: " + viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The holder was created for the type of this same row, so init gets a row of the kind it
        // expects.
        holder.init(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * True for the first shift, which has no previous shift, or when the first start times of the
     * two shifts fall in different months.
     */
    private static boolean checkMonthTitle(final Shift previousShift, final Shift shift) {
        return previousShift == null || !TimeHelper.isSameMonth(previousShift.getFirstShiftTime().getStartTime(), shift.getFirstShiftTime().getStartTime());
    }

}
