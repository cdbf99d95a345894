/*
 * One navigation row's contract: view type, stable id, clickability, and a view built or recycled
 * from convertView.
 */
package com.nordadex.android.ui.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface NavigationItem {

    public int getType();

    public long getId();

    public boolean isEnabled();

    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent);
}
