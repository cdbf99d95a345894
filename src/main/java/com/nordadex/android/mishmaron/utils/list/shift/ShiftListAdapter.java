/*
 * Feeds a mixed list of title, divider and shift rows to a list view, handing view creation, view
 * type and enabled state to each ShiftListItem.
 */
package com.nordadex.android.mishmaron.utils.list.shift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ShiftListAdapter extends ArrayAdapter<ShiftListItem> {
    private LayoutInflater inflater;

    public ShiftListAdapter(Context context, List<ShiftListItem> objects) {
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
     * Must cover every getType value, here 0 to 2, so ListView only hands an item a convertView
     * built for its own type.
     */
    @Override
    public int getViewTypeCount() {
        // Return the number of distinct view types
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }
}
