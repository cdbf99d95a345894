/*
 * Backs a ListView with GoogleDriveBrowserListItem objects. Each item supplies its own row view,
 * view type and enabled flag for its position.
 */
package com.nordadex.android.mishmaron.utils.list.googleDriveBrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * This class is an adapter for ListView.<br>
 * The items are of kind of GoogleDriveBrowserListItem.
 *
 * @see GoogleDriveBrowserListItem
 */
public class GoogleDriveBrowserListAdapter extends ArrayAdapter<GoogleDriveBrowserListItem> {

    private LayoutInflater inflater;

    public GoogleDriveBrowserListAdapter(Context context, List<GoogleDriveBrowserListItem> items) {
        // Resource id 0 is passed because each item chooses its layout in getView, not
        // ArrayAdapter.
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // ListView recycles rows per type, and with a single type each item's getType must return
        // 0.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(inflater, convertView, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }
}
