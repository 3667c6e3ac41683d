package core.app.common.shared.notify;

import android.app.PendingIntent;
import android.content.Context;

import app.base.core.common.notification.NotificationHelper;

import java.util.Map;

/** Shows reminder notifications. */
public class ReminderNotifier {
    /** Posts the reminder with the data's "title" and "content"; a tap opens pendingIntent. */
    public static void showNotification(Context context, PendingIntent pendingIntent,
                                        Map<String, String> data) {
        NotificationHelper.post(context, data.get("title"), data.get("content"), pendingIntent);
    }
}
