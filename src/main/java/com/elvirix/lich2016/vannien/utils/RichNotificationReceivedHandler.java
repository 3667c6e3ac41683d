package com.elvirix.lich2016.vannien.utils;

import android.content.Context;

import d.d.ma;

/** Logs an analytics event for each push notification that arrives. */
public class RichNotificationReceivedHandler implements ma.q {
    private final Context context;

    public RichNotificationReceivedHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void notificationReceived(ma.PushNotification notification) {
        AppEventsController.getInstance(context).log("calendar_notification_received");
    }
}
