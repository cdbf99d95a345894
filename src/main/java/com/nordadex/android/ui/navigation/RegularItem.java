/*
 * A clickable navigation row with view type 1 that shows its title in a single-line text layout
 * that can be marked as activated.
 */
package com.nordadex.android.ui.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class RegularItem implements NavigationItem {

    private long id;

    private String text;

    RegularItem(long id, String text) {
        super();
        this.id = id;
        this.text = text;
    }

    public int getType() {
        return 1;
    }

    public long getId() {
        return id;
    }

    public View getView(LayoutInflater inflater, View view, ViewGroup parent) {
        Holder holder;
        // A null view means nothing is recycled, so the layout is inflated and its TextView cached
        // in a Holder tag. A recycled view comes from a row of the same type, so its tag is
        // already a Holder.
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(android.R.layout.simple_list_item_activated_1, parent, false);
            holder.text = (TextView) view.findViewById(android.R.id.text1);
            view.setTag(holder);
        }
        else {
            holder = (Holder) view.getTag();
        }
        holder.text.setText(text);
        return view;
    }

    public boolean isEnabled() {
        return true;
    }

    private static class Holder {
        private TextView text;
    }
}
