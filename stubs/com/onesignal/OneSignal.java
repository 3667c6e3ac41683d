// Stand-in for the OneSignal push notification SDK: it keeps the tags the app sends and calls
// the registered handlers when a notification arrives or is opened. The push service hands
// notifications in through receive(..) and open(..).
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class OneSignal {
    /** How a notification is displayed while the app is in front. */
    public enum OSInFocusDisplayOption { None, Notification }

    /** A notification: its title, body, link and additional data. */
    public static class PushNotification {
        public final String title;
        public final String body;
        public final String link;
        public final JSONObject additionalData;

        public PushNotification(String title, String body, String link, JSONObject additionalData) {
            this.title = title;
            this.body = body;
            this.link = link;
            this.additionalData = additionalData != null ? additionalData : new JSONObject();
        }
    }

    /** Called when a notification arrives. */
    public interface NotificationReceivedHandler {
        void notificationReceived(PushNotification notification);
    }

    /** Called when the user opens a notification. */
    public interface NotificationOpenedHandler {
        void notificationOpened(PushNotification notification);
    }

    /** Settings collected before init. */
    public static class Builder {
        private NotificationReceivedHandler received;
        private NotificationOpenedHandler opened;

        // The flags and the display type change nothing with this stand-in, so they are not kept. The
        // calls do not show which of the SDK's flags a and b are, so they keep the names they have.
        public Builder a(boolean flag) { return this; }
        public Builder b(boolean flag) { return this; }
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayType) { return this; }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            opened = handler;
            return this;
        }

        /** Starts the service with these settings. */
        public void init() {
            synchronized (OneSignal.class) {
                current = this;
            }
        }
    }

    private static Builder current;
    private static final JSONObject tags = new JSONObject();

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Sends tags: each key of the object with its value. */
    public static synchronized void sendTags(JSONObject values) {
        try {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                tags.put(key, values.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Sends one tag. */
    public static synchronized void sendTag(String key, String value) {
        try {
            tags.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A copy of the tags sent so far. */
    public static synchronized JSONObject getTags() {
        try {
            return new JSONObject(tags.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A notification arrived: the received handler, if one is registered, is called. */
    public static void receive(PushNotification notification) {
        NotificationReceivedHandler handler;
        synchronized (OneSignal.class) {
            handler = current != null ? current.received : null;
        }
        if (handler != null) {
            handler.notificationReceived(notification);
        }
    }

    /** A notification was opened: the opened handler, if one is registered, is called. */
    public static void open(PushNotification notification) {
        NotificationOpenedHandler handler;
        synchronized (OneSignal.class) {
            handler = current != null ? current.opened : null;
        }
        if (handler != null) {
            handler.notificationOpened(notification);
        }
    }
}
