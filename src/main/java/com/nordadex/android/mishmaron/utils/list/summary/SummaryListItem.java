package com.nordadex.android.mishmaron.utils.list.summary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@code ListItem} is a thing that can {@link #getView(LayoutInflater, View, ViewGroup) get
 * it's view} and also {@link #isEnabled() knows} if it is enabled or disabled.
 */
public interface SummaryListItem {
    /**
     * One value per layout, from 0 up to the adapter's view type count minus one. ListView only
     * passes back a convertView of the same type.
     */
    int getType();

    View getView(LayoutInflater inflater, View convertView, ViewGroup parent);

    boolean isEnabled();
}
