/*
 * A separator row that cannot be clicked, reporting view type 0 and id 0 to the adapter.
 */
package com.nordadex.android.ui.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordadex.android.utils.R;

class DividerItem implements NavigationItem {

    public int getType() {
        return 0;
    }

    public long getId() {
        return 0;
    }

    public View getView(LayoutInflater inflater, View view, ViewGroup parent) {
        // The divider shows nothing that changes, so a recycled view is returned untouched.
        if (view == null) {
            view = inflater.inflate(R.layout.navigation_divider, parent, false);
        }
        return view;
    }

    public boolean isEnabled() {
        return false;
    }
}
