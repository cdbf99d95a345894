/*
 * Base for the home-screen widget providers: on each system update it rebuilds every instance of
 * the concrete provider class. The subclass supplies a fresh RemoteViews layout through
 * getRemoteViews and fills it in onUpdate(Context, RemoteViews), and each filled view is then
 * pushed to the AppWidgetManager. Per update, the shared fields currentStatusHelper and now are
 * set once before the loop, so all instances show the same status snapshot. updateButtons reads
 * these fields, so it must only run from inside that update pass.
 */
package com.nordadex.android.mishmaron.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.ui.main.CurrentStatusHelper;

import java.util.Calendar;

public abstract class AbstractProvider extends AppWidgetProvider {

    /**
     * Set at the start of each system update; null until the first update runs.
     */
    protected CurrentStatusHelper currentStatusHelper;
    protected Calendar now;

    protected abstract void onUpdate(Context context, RemoteViews views);
    protected abstract RemoteViews getRemoteViews(Context context);
    protected abstract boolean isSingleButton();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // Looks up the ids of all instances of the concrete subclass rather than trusting
            // appWidgetIds, so every placed widget of this type is refreshed.
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
            currentStatusHelper = new CurrentStatusHelper();
            // One timestamp per pass keeps all button states consistent across widgets.
            now = Calendar.getInstance();

            for (int widgetId : allWidgetIds) {
                RemoteViews views = getRemoteViews(context);
                onUpdate(context, views);
                // Tell the AppWidgetManager to perform an update on the current app widget
                appWidgetManager.updateAppWidget(widgetId, views);
            }

        } catch (Exception e) {
            // Any failure stops the remaining widgets in this pass and is only logged.
            Logger.error(e, e.getMessage());
        }
    }

    protected void updateButtons(RemoteViews views) {
        // Single-button layouts toggle enter and exit by whether the user is currently in; for
        // example, when in, only btnExit shows.
        if(isSingleButton()) {
            if(currentStatusHelper.isIn(now)) {
                views.setViewVisibility(R.id.btnExit,  View.VISIBLE);
                views.setViewVisibility(R.id.btnEnter,  View.GONE);
            } else {
                views.setViewVisibility(R.id.btnExit,  View.GONE);
                views.setViewVisibility(R.id.btnEnter,  View.VISIBLE);
            }
        } else {
            // Two-button layouts decide enter and exit independently and swap each for its
            // disabled twin instead of hiding it.
            if(currentStatusHelper.canIn(now)) {
                views.setViewVisibility(R.id.btnEnter,  View.VISIBLE);
                views.setViewVisibility(R.id.btnEnterDisable,  View.GONE);
            } else {
                views.setViewVisibility(R.id.btnEnter,  View.GONE);
                views.setViewVisibility(R.id.btnEnterDisable,  View.VISIBLE);
            }
            if(currentStatusHelper.canOut(now)) {
                views.setViewVisibility(R.id.btnExit,  View.VISIBLE);
                views.setViewVisibility(R.id.btnExitDisable,  View.GONE);
            } else {
                views.setViewVisibility(R.id.btnExit,  View.GONE);
                views.setViewVisibility(R.id.btnExitDisable,  View.VISIBLE);
            }
        }
    }
}
