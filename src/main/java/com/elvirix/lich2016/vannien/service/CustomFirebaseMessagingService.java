package com.elvirix.lich2016.vannien.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.base.core.common.notification.NotificationHelper;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages with a notification payload are shown; data-only messages are dropped
        // here. The optional "url" entry may be null.
        if (remoteMessage.getNotification() != null) {
            String link = remoteMessage.getData().get("url");
            NotificationHelper.showNotification(this,
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    link);
        }
    }

    @Override
    public void onNewToken(String token) {
        String msg = "Refreshed Notification token: " + token;
        sendRegistrationToServer(token);
    }

    public final void sendRegistrationToServer(String token) {
    }
}
