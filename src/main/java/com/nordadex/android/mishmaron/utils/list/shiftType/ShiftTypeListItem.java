/*
 * Contract for rows in the shift type list; getType returns 0 or 1, matching the adapter's view
 * type count of 2.
 */
package com.nordadex.android.mishmaron.utils.list.shiftType;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ShiftTypeListItem {
    static final int IGNORE_ITEM_VIEW_TYPE = 0;
    static final int ITEM_VIEW_TYPE_SHOW = 1;

    int getType();
    View getView(LayoutInflater inflater, View convertView, ViewGroup parent);
    boolean isEnabled();
}
