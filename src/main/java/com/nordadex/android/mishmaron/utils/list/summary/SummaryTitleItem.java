/*
 * Non-clickable header row, view type 1, that shows a fixed title string.
 */
package com.nordadex.android.mishmaron.utils.list.summary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordadex.android.mishmaron.R;

public class SummaryTitleItem implements SummaryListItem {
    private String title;

    public SummaryTitleItem(String title) {
        this.title = title;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // Casting convertView is sound because ListView recycles views by type, so a non-null one
        // was inflated from this TextView layout.
        TextView result = (TextView) convertView;
        if (result == null) {
            result = (TextView) inflater.inflate(R.layout.shift_summary_item_title, parent, false);
        }
        if (result != null)
            result.setText(title);
        return result;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
