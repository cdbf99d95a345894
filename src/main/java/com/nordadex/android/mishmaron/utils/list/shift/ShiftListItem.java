/*
 * Contract for shift list rows; getType values 0, 1 and 2 pick the recycling pool and must stay
 * below the adapter's view type count of 3.
 */
package com.nordadex.android.mishmaron.utils.list.shift;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ShiftListItem {
    static final int IGNORE_ITEM_VIEW_TYPE = 0;
    static final int ITEM_VIEW_TYPE_TITLE = 1;
    static final int ITEM_VIEW_TYPE_SHOW = 2;

    int getType();
    View getView(LayoutInflater inflater, View convertView, ViewGroup parent);
    boolean isEnabled();
}
