/*
 * Supplies a non-clickable divider row for the shift list, reusing the recycled view as is or
 * inflating the shared divider layout, and reporting view type 0.
 */
package com.nordadex.android.mishmaron.utils.list.shift;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordadex.android.mishmaron.R;

public class ShiftDividerItem implements ShiftListItem {
    public ShiftDividerItem() {
    }

    @Override
    public int getType() {
        return IGNORE_ITEM_VIEW_TYPE;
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
        // Returning false makes the adapter report this row as disabled, so the divider cannot be
        // clicked or selected.
        return false;
    }
}
