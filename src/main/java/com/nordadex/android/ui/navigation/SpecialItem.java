/*
 * A clickable navigation row that the adapter gives a negative id. It uses the same text layout as
 * regular rows, but its separate view type 2 keeps its recycled views in their own pool.
 */
package com.nordadex.android.ui.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class SpecialItem implements NavigationItem {

    private long id;

    private String text;

    SpecialItem(long id, String text) {
        super();
        this.id = id;
        this.text = text;
    }

    public int getType() {
        return 2;
    }

    public long getId() {
        return id;
    }

    public View getView(LayoutInflater inflater, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(android.R.layout.simple_list_item_activated_1, parent, false);
            holder.text = (TextView) view.findViewById(android.R.id.text1);
            view.setTag(holder);
        }
        else {
            // Only views of type 2 come back here, so the tag set at creation is a Holder; the
            // text is rebound on every call.
            holder = (Holder) view.getTag();
        }
        holder.text.setText(text);
        return view;
    }

    public boolean isEnabled() {
        return true;
    }

    private static class Holder {
        TextView text;
    }
}
