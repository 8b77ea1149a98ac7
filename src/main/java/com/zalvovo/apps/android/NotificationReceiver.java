/*
 * Broadcast receiver that reads the notification id extra from each incoming intent, plus string
 * constants naming an update channel, a dismiss action, an update action and that extra.
 */
package com.zalvovo.apps.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {

    public static final String CHANNEL_UPDATES = "channel_updates";
    public static final String ACTION_DISMISS = "action_dismiss";
    public static final String ACTION_UPDATE = "action_update";
    public static final String NOTIFICATION_ID = "notification_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getIntExtra(NOTIFICATION_ID, 0);
    }
}
