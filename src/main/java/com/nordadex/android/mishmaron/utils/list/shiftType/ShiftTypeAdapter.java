/*
 * Feeds shift type rows and dividers to a list view, handing each row's view, view type and
 * enabled state to its ShiftTypeListItem.
 */
package com.nordadex.android.mishmaron.utils.list.shiftType;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ShiftTypeAdapter extends ArrayAdapter<ShiftTypeListItem> {
    private LayoutInflater inflater;

    /**
     * Resource 0 is passed because getView is fully delegated to the items, so the base class
     * never inflates a row itself.
     */
    public ShiftTypeAdapter(Context context, List<ShiftTypeListItem> objects) {
        super(context, 0, objects);

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(inflater, convertView, parent);
    }

    /**
     * Counts the two type values, 0 and 1, from ShiftTypeListItem; each getType result must stay
     * below this count.
     */
    @Override
    public int getViewTypeCount() {
        // Return the number of distinct view types
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }
}
