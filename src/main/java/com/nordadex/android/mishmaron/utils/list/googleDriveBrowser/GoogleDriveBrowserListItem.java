package com.nordadex.android.mishmaron.utils.list.googleDriveBrowser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An item of the list shown by GoogleDriveBrowserListAdapter.
 *
 * @see GoogleDriveBrowserListAdapter
 */
public interface GoogleDriveBrowserListItem {

    /**
     * Must be within [0, adapter's getViewTypeCount()).
     */
    int getType();

    View getView(LayoutInflater inflater, View convertView, ViewGroup parent);

    /**
     * False rows cannot be clicked or selected.
     */
    boolean isEnabled();
}
