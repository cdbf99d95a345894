/*
 * Basic widget: inflates widget_basic, sets the button visibility through the base class and wires
 * three click targets. The title opens SplashActivity, and the enter and exit buttons open
 * WidgetEnterActivity and WidgetExitActivity, each carrying the status helper captured for this
 * update.
 */
package com.nordadex.android.mishmaron.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.SplashActivity;

import java.util.Random;

public class BasicProvider extends AbstractProvider {

    /**
     * Shared across all updates to produce request codes for the PendingIntents.
     */
    protected static final Random random = new Random();

    @Override
    protected RemoteViews getRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.widget_basic);
    }

    @Override
    protected void onUpdate(Context context, RemoteViews views) {
        Logger.info("BasicProvider - Updating widget buttons");
        updateButtons(views);

        // Launch SplashActivity when the title is clicked
        Logger.info("BasicProvider - Add title event");
        Intent intent = new Intent(context, SplashActivity.class);
        // A random request code makes it unlikely that this PendingIntent matches one built for
        // another widget instance, so FLAG_CANCEL_CURRENT does not cancel that widget's earlier
        // click action.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, random.nextInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widgetTitle, pendingIntent);

        // Launch WidgetEnterActivity when the enter button is clicked
        Logger.info("BasicProvider - Add enter event");
        Intent eIntent = new Intent(context, WidgetEnterActivity.class);
        // Passes the helper snapshot taken at update time, so the activity acts on the status as
        // shown, not as it is when tapped.
        eIntent.putExtra(WidgetEnterActivity.CURRENT_STATUS_HANDLER, currentStatusHelper);
        PendingIntent ePendingIntent = PendingIntent.getActivity(context, random.nextInt(), eIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.btnEnter, ePendingIntent);

        // Launch WidgetExitActivity when the exit button is clicked
        Logger.info("BasicProvider - Add exit event");
        Intent xIntent = new Intent(context, WidgetExitActivity.class);
        xIntent.putExtra(WidgetExitActivity.CURRENT_STATUS_HANDLER, currentStatusHelper);
        PendingIntent xPendingIntent = PendingIntent.getActivity(context, random.nextInt(), xIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.btnExit, xPendingIntent);
        Logger.info("BasicProvider - Update finished");
    }

    @Override
    protected boolean isSingleButton() {
        // Basic layout shows either enter or exit, never both.
        return true;
    }
}
