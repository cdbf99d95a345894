/*
 * Supplies a divider row for the shift type list, reusing the recycled view or inflating the
 * shared divider layout, with view type 0.
 */
package com.nordadex.android.mishmaron.utils.list.shiftType;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordadex.android.mishmaron.R;

public class ShiftTypeDividerItem implements ShiftTypeListItem {
    public ShiftTypeDividerItem() {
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

    /**
     * Disabled so the divider row cannot be clicked or selected in the list.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }
}
