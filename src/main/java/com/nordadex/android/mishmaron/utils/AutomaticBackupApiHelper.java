/*
 * Static factories that construct a channel-bound Notification.Builder and a NotificationChannel,
 * both constructors that exist from API level O on; AutomaticBackupHelper calls them only inside
 * its SDK_INT >= O branches.
 */
package com.nordadex.android.mishmaron.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

public final class AutomaticBackupApiHelper {

    public static Notification.Builder newNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static void prepareChannelApi() {
    }

    public static void prepareBuilderApi() {
    }
}
