/*
 * Adapter that passes each row's view type, enabled state and view creation to the SummaryListItem
 * itself. This lets dividers, titles and summaries share one ListView.
 */
package com.nordadex.android.mishmaron.utils.list.summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * An {@link ArrayAdapter} for
 * {@link SummaryListItem ListItem}s.
 */
public class SummaryListAdapter extends ArrayAdapter<SummaryListItem> {
    private LayoutInflater inflater;

    public SummaryListAdapter(Context context, List<SummaryListItem> items) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every item's getType to lie in the range 0 to 2 for this count.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(inflater, convertView, parent);
    }
}
