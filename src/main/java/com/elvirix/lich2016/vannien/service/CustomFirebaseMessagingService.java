/*
 * Firebase messaging service that shows notification messages and forwards each new registration
 * token to the token endpoint. Messages without a notification payload are ignored here, and
 * tokens go through DataMessagingService.sendToken.
 */
package com.elvirix.lich2016.vannien.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.base.core.common.net.ErrorLogger;
import app.base.core.common.notification.NotificationHelper;

import org.json.JSONException;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only notification messages are shown. The optional "url" data entry becomes the
        // notification link and may be null.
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
        sendRegistrationToServer(token);
    }

    /** Registers the token as DataMessagingService.sendToken does, with this service as context. */
    public final void sendRegistrationToServer(String token) {
        try {
            // An anonymous DataMessagingService gets this service as its base context, so
            // sendToken can read preferences and the package name without that service being
            // started.
            new DataMessagingService() {{ attachBaseContext(CustomFirebaseMessagingService.this); }}
                    .sendToken(token);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
