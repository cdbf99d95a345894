/*
 * Lists hourly rates in a ListView, mixing rate rows and divider rows. The item at each position
 * builds its view and says whether it can be tapped.
 */
package com.nordadex.android.mishmaron.utils.list.hourlyRate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * This class is an adapter for ListView.<br>
 * The items are of kind of HourlyRateListItem.
 *
 * @see HourlyRateListItem
 */
public class HourlyRateAdapter extends ArrayAdapter<HourlyRateListItem> {

    private LayoutInflater inflater;

    public HourlyRateAdapter(Context context, List<HourlyRateListItem> items) {
        // No resource id is needed because the items inflate their own layouts.
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // There are two row kinds: HourlyRateDividerItem reports type 0 and HourlyRateItem reports
        // type 1, so each recycled view returns to a row with the same layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(inflater, convertView, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }
}
