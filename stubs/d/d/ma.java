// Stand-in for the obfuscated push notification service: it keeps the tags the app sends and calls
// the registered handlers when a notification arrives or is opened. The push service hands
// notifications in through receive(..) and open(..).
package d.d;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class ma {
    /** How a notification is displayed while the app is in front. */
    public enum l { None, Notification }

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
    public interface q {
        void notificationReceived(PushNotification notification);
    }

    /** Called when the user opens a notification. */
    public interface r {
        void notificationOpened(PushNotification notification);
    }

    /** Settings collected before init. */
    public static class a_2 {
        private q received;
        private r opened;

        // The flags and the display type change nothing with this stand-in, so they are not kept.
        public a_2 a(boolean flag) { return this; }
        public a_2 b(boolean flag) { return this; }
        public a_2 a(q handler) { received = handler; return this; }
        public a_2 a(r handler) { opened = handler; return this; }
        public a_2 a(l displayType) { return this; }

        /** Starts the service with these settings. */
        public void a() {
            synchronized (ma.class) {
                current = this;
            }
        }
    }

    private static a_2 current;
    private static final JSONObject tags = new JSONObject();

    public static a_2 n(Context context) {
        return new a_2();
    }

    /** Sends tags: each key of the object with its value. */
    public static synchronized void d(JSONObject values) {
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
    public static synchronized void a(String key, String value) {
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
        q handler;
        synchronized (ma.class) {
            handler = current != null ? current.received : null;
        }
        if (handler != null) {
            handler.notificationReceived(notification);
        }
    }

    /** A notification was opened: the opened handler, if one is registered, is called. */
    public static void open(PushNotification notification) {
        r handler;
        synchronized (ma.class) {
            handler = current != null ? current.opened : null;
        }
        if (handler != null) {
            handler.notificationOpened(notification);
        }
    }
}
