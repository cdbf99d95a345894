/*
 * A row that only shows the divider layout and cannot be selected; its type 0 keeps its views
 * apart from the rate rows when views are recycled.
 */
package com.nordadex.android.mishmaron.utils.list.hourlyRate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordadex.android.mishmaron.R;

public class HourlyRateDividerItem implements HourlyRateListItem {

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.default_list_item_divider, parent, false);
        }

        return view;
    }

    @Override
    public boolean isEnabled() {
        // Disabled so the ListView ignores taps on it.
        return false;
    }
}
