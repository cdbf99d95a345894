/*
 * Handles broadcasts by their action. The class names of WidgetHelper and AutomaticBackupHelper
 * serve as action strings, one for a widget refresh and one for running a backup, and boot
 * completion reschedules the next automatic backup. Every action is logged at the end, including
 * actions that match no branch.
 */
package com.nordadex.android.mishmaron;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordadex.android.common.logger.Logger;
import com.nordadex.android.mishmaron.utils.AutomaticBackupHelper;
import com.nordadex.android.mishmaron.widget.WidgetHelper;

public class MishmaronReceiver extends BroadcastReceiver {

    public MishmaronReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WidgetHelper.class.getName().equals(intent.getAction())) {
            WidgetHelper.updateWidget(context);
        } else if (AutomaticBackupHelper.class.getName().equals(intent.getAction())) {
            Logger.info("Received message: Run automatic backup");
            AutomaticBackupHelper.execute();
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Logger.info("Received message: Boot Completed");
            AutomaticBackupHelper.scheduleNextAutomaticBackup(false);
        }

        Logger.info("Action handled: %s", intent.getAction());
    }
}
