/*
 * Renders a non-clickable section heading in the shift list from a fixed title string.
 */
package com.nordadex.android.mishmaron.utils.list.shift;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordadex.android.mishmaron.R;

public class ShiftTitleItem implements ShiftListItem {
    private String title;

    public ShiftTitleItem(String title) {
        this.title = title;
    }

    @Override
    public int getType() {
        return ITEM_VIEW_TYPE_TITLE;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.shift_list_item_title, parent, false);
        }

        if (view != null) {
            // The cast requires the title layout's root to be a TextView; recycled views come from
            // the same type pool, so they share that root.
            TextView textView = (TextView) view;

            textView.setText(title);
        }

        return view;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
