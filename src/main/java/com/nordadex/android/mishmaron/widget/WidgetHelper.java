/*
 * Refreshes all three widget types and schedules the next automatic refresh. Each provider gets an
 * update broadcast listing its own instance ids. An alarm then sends a broadcast to
 * MishmaronReceiver at the time given by CurrentStatusHelper, or the alarm is cancelled when no
 * time is given.
 */
package com.nordadex.android.mishmaron.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.MishmaronReceiver;
import com.nordadex.android.mishmaron.ui.main.CurrentStatusHelper;
import com.nordadex.android.utils.Helper;
import com.nordadex.android.utils.TimeHelper;

import java.util.Calendar;

public class WidgetHelper {

    /**
     * static function to update all widgets
     */
    public static void updateWidget(Context context) {
        try {
            // Falls back to the application context so callers without a context still trigger
            // updates.
            if(context == null) {
                Logger.error("Update widget with null context");
                context = Helper.getContext();
            }

            //========= Update widgets ===============================
            context.sendBroadcast(getIntent(context, BasicProvider.class));
            context.sendBroadcast(getIntent(context, ExtendedProvider.class));
            context.sendBroadcast(getIntent(context, ExtendedInfoProvider.class));

            //========= set next update ===============================
            CurrentStatusHelper statusHelper = new CurrentStatusHelper();

            Intent i = new Intent(context, MishmaronReceiver.class);
            i.setAction(WidgetHelper.class.getName());
            // A fixed request code and the same action make each new PendingIntent match the last
            // one, so FLAG_CANCEL_CURRENT replaces it and cancel removes it, keeping at most one
            // pending alarm.
            int requestCode = 1; // unique code for this intent
            PendingIntent pIntent = PendingIntent.getBroadcast(context, requestCode, i, PendingIntent.FLAG_CANCEL_CURRENT| PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = statusHelper.getUpdateStatusTime();
            // A null time means no future status change needs a refresh.
            if (calendar == null) {
                alarmManager.cancel(pIntent);
                Logger.info("Canceled widget update");
            } else {
                // RTC does not wake the device; the update fires when it next wakes.
                alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pIntent);
                Logger.info("Schedule widget update to: to %1$s at %2$s.", TimeHelper.formatDate(calendar, "---"), TimeHelper.formatTime(calendar, "---"));
            }

        } catch (Exception e) {
            Logger.error(e, "Unexpected error: 105 - Failed to update widgets");
            Helper.showMessage("Unexpected error: 105");
        }
    }


    /**
     * Builds an update broadcast carrying the current instance ids for that provider class, which
     * may be empty.
     */
    private static Intent getIntent(Context context,  Class providerClass){
        Intent intent = new Intent(context, providerClass);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        ComponentName componentName = new ComponentName(context, providerClass);
        AppWidgetManager instance = AppWidgetManager.getInstance(context);
        int[] ids = instance.getAppWidgetIds(componentName);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,  ids);
        return intent;
    }
}
