/*
 * Builds and posts the app's notifications on one channel. showNotification wraps a MainActivity
 * intent in a PendingIntent, while the public post takes a ready PendingIntent. Both hand off to
 * the private post, which makes sure the channel exists on Android O and later and then builds an
 * auto-cancelling notification. Both public paths draw their ids from the shared counter, so
 * within a process one call's notification does not replace another's.
 */
package app.base.core.common.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.elvirix.lich2016.vannien.MainActivity;
import com.elvirix.lich2016.vannien.R;

import java.util.concurrent.atomic.AtomicInteger;

/** Posts the app's notifications on one channel. */
public class NotificationHelper {
    public static final String CHANNEL_ID = "calendar";

    /** Seeded by the clock so ids stay distinct across process restarts. */
    private static final AtomicInteger ids = new AtomicInteger((int) (System.currentTimeMillis() & 0xfffffff));

    /**
     * Posts a notification whose tap opens MainActivity with "notification"=true and, when there
     * is a link, the link as "app_url".
     */
    public static void showNotification(Context context, String title, String body, String link) {
        // The same id serves as the notification id and as the PendingIntent request code. Each
        // notification therefore gets its own PendingIntent. With a shared request code,
        // FLAG_UPDATE_CURRENT would overwrite the extras of an earlier notification's intent,
        // because extras do not make two PendingIntents distinct.
        int id = ids.incrementAndGet();
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP removes
        // the activities above an existing MainActivity in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notification", true);
        // A null or empty link adds no app_url extra, so the receiving screen can tell there is no
        // link by the extra being absent.
        if (!TextUtils.isEmpty(link)) {
            intent.putExtra("app_url", link);
        }
        post(context, id, title, body,
                PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** Posts a notification that opens contentIntent when tapped. */
    public static void post(Context context, String title, String body, PendingIntent contentIntent) {
        post(context, ids.incrementAndGet(), title, body, contentIntent);
    }

    private static void post(Context context, int id, String title, String body,
                             PendingIntent contentIntent) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating a channel that already exists only updates
        // its name, so doing it on every post still leaves one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // BigTextStyle lets the whole body show when the notification is expanded, where the
        // content text alone is cut to one line. Auto-cancel removes the notification once it is
        // tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
