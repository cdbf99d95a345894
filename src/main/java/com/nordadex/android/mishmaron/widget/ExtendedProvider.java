/*
 * Two-button widget using the widget_extended layout; all update and click logic comes from
 * BasicProvider.
 */
package com.nordadex.android.mishmaron.widget;

import android.content.Context;
import android.widget.RemoteViews;

import com.nordadex.android.mishmaron.R;

public class ExtendedProvider extends BasicProvider {

    @Override
    protected RemoteViews getRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.widget_extended);
    }

    @Override
    protected boolean isSingleButton() {
        // Enables the separate enabled and disabled enter and exit buttons in updateButtons.
        return false;
    }
}
