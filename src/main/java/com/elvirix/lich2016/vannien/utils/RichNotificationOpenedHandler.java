package com.elvirix.lich2016.vannien.utils;

import android.content.Context;
import android.content.Intent;

import com.elvirix.lich2016.vannien.MainActivity;

import com.onesignal.OneSignal;

/**
 * Opens the main screen for a tapped push notification: its link as app_url, show_ads from the
 * additional data, and notification=true so the tap is logged.
 */
public class RichNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    private final Context context;

    public RichNotificationOpenedHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void notificationOpened(OneSignal.PushNotification notification) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("app_url", notification.link);
        intent.putExtra("show_ads", notification.additionalData.optBoolean("show_ads", false));
        intent.putExtra("notification", true);
        context.startActivity(intent);
    }
}
