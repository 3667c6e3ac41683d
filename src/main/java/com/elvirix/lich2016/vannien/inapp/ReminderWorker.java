/*
 * A WorkManager job that posts one reminder notification built from the input keys "state",
 * "reason" and "hourRemain". State 1 and state 2 choose different title strings, and the reason
 * text becomes the content. A flag persisted in AppPrefs lets only one reminder through: the flag
 * is written before the notification is posted. Tapping the notification opens MainActivity.
 */
package com.elvirix.lich2016.vannien.inapp;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.elvirix.lich2016.vannien.MainActivity;
import com.elvirix.lich2016.vannien.R;

import core.app.common.shared.notify.ReminderNotifier;
import core.app.common.shared.util.AppPrefs;

import java.util.HashMap;
import java.util.Map;

public class ReminderWorker extends Worker {
    public ReminderWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // state: 0 = none, 1 = first reminder, 2 = second reminder
        int state = getInputData().getInt("state", 0);
        // Null when the key is absent, and passed on as the content unchanged.
        String reason = getInputData().getString("reason");
        Map<String, String> data = new HashMap<>();

        if (state == 1) {
            data.put("title", getApplicationContext().getString(R.string.promotion_reminder_title_first));
            data.put("content", reason);
        }

        if (state == 2) {
            data.put("title", getApplicationContext()
                    .getString(R.string.promotion_reminder_title_second, String.valueOf(getInputData().getInt("hourRemain", 1))));
            data.put("content", reason);
        }

        // Any state above 0 passes this check, so a state other than 1 or 2 reaches the notifier
        // with an empty map.
        if (state > 0 && !AppPrefs.isReminderSent(getApplicationContext())) {
            PendingIntent pendingIntent = createPendingIntent(getApplicationContext());
            AppPrefs.setReminderSent(getApplicationContext(), true);
            ReminderNotifier.showNotification(getApplicationContext(), pendingIntent, data);
        }
        // Success is returned on every path, including when nothing was shown, so WorkManager does
        // not retry the job.
        return Result.success();
    }

    @Nullable
    public final PendingIntent createPendingIntent(final Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP brings
        // an existing MainActivity forward and removes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            // Request code 0 with FLAG_ONE_SHOT makes the PendingIntent usable once. If the catch
            // below runs, null is handed to the notifier.
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        } catch (ActivityNotFoundException ex) {
        }
        return null;
    }
}
