/*
 * Non-clickable list row that shows a divider layout and reuses convertView when the list hands
 * one back.
 */
package com.nordadex.android.mishmaron.utils.list.summary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordadex.android.mishmaron.R;

public class SummaryDividerItem implements SummaryListItem {
    @Override
    public int getType() {
        // Type 0 sets this row apart from titles (1) and summaries (2) when the adapter recycles
        // views.
        return 0;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.default_list_item_divider, parent, false);
        return view;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
