/*
 * Backs a list with navigation rows built from two title arrays: regular titles first, a divider
 * only when both arrays are non-empty, then special titles. Each row supplies its own id, view
 * type, enabled flag and view, so the other methods just forward by position.
 */
package com.nordadex.android.ui.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class NavigationAdapter extends BaseAdapter {

    private List<NavigationItem> items;

    private LayoutInflater inflater;

    public NavigationAdapter(Context context, String[] regularItems, String[] specialItems) {
        if (regularItems == null) {
            regularItems = new String[0];
        }
        if (specialItems == null) {
            specialItems = new String[0];
        }
        // populating the list of items
        items = new ArrayList<NavigationItem>(regularItems.length + specialItems.length + 1);
        // Regular ids count up from 1 and special ids down from -1, so none clashes with the
        // divider's 0; two titles each give ids 1, 2, 0, -1, -2.
        long id = 1;
        for (String title : regularItems) {
            items.add(new RegularItem(id++, title));
        }
        if ((regularItems.length > 0) && (specialItems.length > 0)) {
            items.add(new DividerItem());
        }
        id = -1;
        for (String title : specialItems) {
            items.add(new SpecialItem(id--, title));
        }
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return items.get(position).getId();
    }

    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position).getView(inflater, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // Covers view types 0, 1 and 2 used by the three row classes.
        return 3;
    }

    public boolean isEnabled(int position) {
        return items.get(position).isEnabled();
    }
}
