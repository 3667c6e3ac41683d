/*
 * Reports a fixed analytics event through the shared AppEventsController, which initialises the
 * analytics SDK on its first use.
 */
package com.elvirix.lich2016.vannien.utils;

import android.content.Context;

import com.onesignal.OneSignal;

/** Logs an analytics event for each push notification that arrives. */
public class RichNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    private final Context context;

    public RichNotificationReceivedHandler(Context context) {
        // Keeping the application context stops this long-lived handler from holding on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void notificationReceived(OneSignal.PushNotification notification) {
        AppEventsController.getInstance(context).log("calendar_notification_received");
    }
}
