/*
 * Extended widget variant that adds the current shift start time and a count of open older shifts
 * to the two-button extended layout. It reuses all button wiring from the parent update.
 */
package com.nordadex.android.mishmaron.widget;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;

@SuppressWarnings("unused")
public class ExtendedInfoProvider extends ExtendedProvider {

    @Override
    protected RemoteViews getRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.widget_extended_info);
    }

    @Override
    protected void onUpdate(Context context, RemoteViews views) {
        // Runs the basic button and click setup first; these views add to it.
        super.onUpdate(context, views);

        // show current shift start time
        if(currentStatusHelper.isIn(Calendar.getInstance())) {
            views.setViewVisibility(R.id.enterTime,   View.VISIBLE);
            views.setTextViewText(R.id.enterTime,  TimeHelper.formatDateTimeNumeric(currentStatusHelper.currentShiftTime.getStartTime(), "---"));
        } else {
            // INVISIBLE keeps the text's space in the layout, unlike GONE.
            views.setViewVisibility(R.id.enterTime,   View.INVISIBLE);
        }

        // show open shifts count
        if(currentStatusHelper.openOldShifts > 0) {
            views.setViewVisibility(R.id.openCount,   View.VISIBLE);
            views.setTextViewText(R.id.openCount,  String.valueOf(currentStatusHelper.openOldShifts));
        } else {
            views.setViewVisibility(R.id.openCount,   View.INVISIBLE);
        }
    }
}
