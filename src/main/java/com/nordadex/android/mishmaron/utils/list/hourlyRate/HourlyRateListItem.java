package com.nordadex.android.mishmaron.utils.list.hourlyRate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An item of the list shown by HourlyRateAdapter.
 *
 * @see HourlyRateAdapter
 */
public interface HourlyRateListItem {

    /**
     * Must be within [0, adapter's getViewTypeCount()).
     */
    int getType();

    View getView(LayoutInflater inflater, View convertView, ViewGroup parent);

    boolean isEnabled();
}
