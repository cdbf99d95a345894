package com.nordadex.android.mishmaron.utils.list.fileBrowser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An item of the list shown by FileBrowserListAdapter.
 *
 * @see FileBrowserListAdapter
 */
public interface FileBrowserListItem {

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
